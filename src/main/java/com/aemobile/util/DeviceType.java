package com.aemobile.util;

/**
 * The kinds of device in a room; the DEVICE_TYPE column of the house data holds these names.
 * PD light, TD dimmer, CL curtain, MB projector screen, JI relay, KT air conditioner,
 * MT media, SX camera, Other the room's other sensors.
 */
public enum DeviceType {
	PD, TD, CL, MB, JI, KT, MT, SX, Other
}
