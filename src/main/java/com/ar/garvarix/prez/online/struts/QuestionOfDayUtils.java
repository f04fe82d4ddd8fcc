/*
 * Checks whether the incoming request carries a cookie whose name equals COOKIE_NAME; only the
 * name is compared, never the value, and the class keeps no state beyond its shared logger.
 */
package com.ar.garvarix.prez.online.struts;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utilities class like checkUserLoggedCookie*/
public final class QuestionOfDayUtils {
	private static Log log = LogFactory.getLog("com.ar.garvarix.prez.online.struts.QuestionOfDayUtils");
	public final static String COOKIE_NAME = "myAllen2MySQL_data";

	public static boolean checkUserLoggedCookie(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) log.debug("looking for cookie: " + COOKIE_NAME);
		// A request with no cookies gives null here and counts as not logged. Otherwise the first
		// name match returns true, and no match returns false.
		if (cookies == null) return false;
		for (int i=0;i<cookies.length;i++){
			Cookie currCookie=cookies[i];
			log.debug("cookie name "+currCookie.getName());
			if (COOKIE_NAME.equals(currCookie.getName())){
				return true;
			}
		}
		return false;
	}
}
