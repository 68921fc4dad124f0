-- Schema of the container database, run when its file is created (statements split at semicolons)
CREATE TABLE SnapEvents (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, appId TEXT, name TEXT,
  startDate TEXT, endDate TEXT, description TEXT, code TEXT, locked INTEGER, platforms TEXT, locales TEXT, iconUrl TEXT, appKey TEXT);
CREATE TABLE MySnapEvents (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, appId TEXT, name TEXT,
  locale TEXT, downloadState TEXT, password TEXT);
CREATE TABLE Locales (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, name TEXT, code TEXT, appId TEXT);
