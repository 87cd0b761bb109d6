/*
 * Declares two top-level Int constants, which the JvmName annotation places in a class named
 * ConnectedEventKt for Java callers.
 */
@file:JvmName("ConnectedEventKt")

package com.telrimex.btlib.event

//连接回调状态值
const val CONNECTED = 0
const val DIS_CONNECTED = 1
