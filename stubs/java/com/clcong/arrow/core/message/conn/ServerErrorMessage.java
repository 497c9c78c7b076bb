/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the IM server answered with an error (an HTTP error status).
 */
package com.clcong.arrow.core.message.conn;

import com.clcong.arrow.core.message.base.ArrowResponse;

public class ServerErrorMessage extends ArrowResponse {
}
