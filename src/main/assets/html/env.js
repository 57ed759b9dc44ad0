// The app's API server, as AppEnv.SERVER_API_ADDRESS's default. Pages that call the server use it.
var SERVER_API_ADDRESS = "http://api.exam-app.example/";
