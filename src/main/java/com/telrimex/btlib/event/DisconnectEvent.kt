/*
 * Empty class with no fields or members, so only its type distinguishes one instance from another.
 */
package com.telrimex.btlib.event

class DisconnectEvent {
}
