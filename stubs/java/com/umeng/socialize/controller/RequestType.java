// Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had here: the members that
// the app calls.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
