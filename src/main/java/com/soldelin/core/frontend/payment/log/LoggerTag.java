/*
 * The payment log tags; each tag's name is the tag Unity's logger shows.
 */
package com.soldelin.core.frontend.payment.log;

public enum LoggerTag {
	Provider
}
