/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): where a notice stands (IGONE = ignored).
 */
package com.clcong.arrow.core.buf.db.bean;

public enum NotifyStatus {
	WAITING, AGREE, DISAGREE, IGONE
}
