/*
 * Carries a single Boolean result, isSuc, fixed when the instance is built.
 */
package com.telrimex.btlib.event

class SendFileEvent(val isSuc:Boolean) {
}
