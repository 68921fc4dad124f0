-- Schema of an event's database, run when its file is created (statements split at semicolons)
CREATE TABLE Exhibitors (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, exhibitorId TEXT, category TEXT,
  categoryOrder INTEGER, company TEXT, description TEXT, url TEXT, email TEXT, phone TEXT, location TEXT, boothNumber TEXT,
  address TEXT, city TEXT, state TEXT, zipCode TEXT, country TEXT, mainContactFirstName TEXT, mainContactLastName TEXT,
  mainContactEmail TEXT, mainContactPhone TEXT, mainContactTitle TEXT, imageUrl TEXT, sortOrder INTEGER);
CREATE TABLE ExhibitorTracks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, productCategoryId TEXT, name TEXT,
  description TEXT, sortOrder INTEGER);
CREATE TABLE ExhibitorTrackLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1,
  exhibitorProductCategoryLinkId TEXT, productCategoryId TEXT, exhibitorId TEXT);
CREATE TABLE Landmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, landmarkId TEXT, mapId TEXT,
  tableReference TEXT, tableId TEXT, name TEXT, type TEXT, x INTEGER, y INTEGER, radius INTEGER, description TEXT);
CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, eventId TEXT, title TEXT, description TEXT,
  eventDate TEXT, startTime TEXT, endTime TEXT, location TEXT, venueId TEXT, trackId TEXT, audience TEXT, cost TEXT, ceUnits TEXT,
  topic TEXT, sortOrder INTEGER);
CREATE TABLE Maps (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, mapId TEXT, name TEXT, description TEXT,
  htmlUrl TEXT, imageUrl TEXT);
CREATE TABLE Tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, trackId TEXT, title TEXT, description TEXT,
  sortOrder INTEGER);
CREATE TABLE Venues (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, venueId TEXT, name TEXT, address TEXT,
  city TEXT, state TEXT, sortOrder INTEGER);
CREATE TABLE Speakers (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, speakerId TEXT, firstName TEXT,
  lastName TEXT, title TEXT, company TEXT, smallImageUrl TEXT);
CREATE TABLE SpeakerEventLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, speakerId TEXT, eventId TEXT);
CREATE TABLE Surveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, surveyId TEXT, title TEXT, type TEXT);
CREATE TABLE SurveySessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, surveySessionId TEXT,
  surveyId TEXT, eventId TEXT, exhibitorId TEXT);
CREATE TABLE CompletedSurveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, surveySessionId TEXT,
  attendeeId TEXT, state TEXT);
CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, attendeeId TEXT, firstName TEXT,
  lastName TEXT, company TEXT, title TEXT);
CREATE TABLE Documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, documentId TEXT, name TEXT);
CREATE TABLE Literals (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, key TEXT, value TEXT);
CREATE TABLE Localizations (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, key TEXT, value TEXT);
CREATE TABLE Components (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER DEFAULT 1, name TEXT, title TEXT,
  className TEXT, icon TEXT, background TEXT, arguments TEXT, sortOrder INTEGER, inMenu INTEGER);
