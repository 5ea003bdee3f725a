package com.calravio.demo;

import java.io.File;

/**
 * Fixed names for the app folder, database file and logger file.
 */
public class CoreSettings 
{
	// App folder name
	public final static String STR_APP_FOLDER = "calravio";
	// Separator
	public final static char CH_FOLDER_SEPARATOR = File.separatorChar;
	// DB file name
	public final static String STR_DBFILE = "calravio.db";
	// Logger file name
	public final static String STR_LOGGER_FILE = "logger.txt";
	// Session name type USER or GENERATED
	public final static boolean SESSION_NAME_USER = true;
	// TrialMode
	public boolean bTrialMode;
}
