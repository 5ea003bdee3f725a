package com.calravio.demo;

import java.io.InputStream;

/**
 * IXMLParser - Interface of classes used for parsing XML input
 * 
 */

public interface IXMLParser {
	/**
	 * Reads XML from the stream and returns an int result.
	 */
	int parse(InputStream inputStream);
}
