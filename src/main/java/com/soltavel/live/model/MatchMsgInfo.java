package com.soltavel.live.model;

import com.soltavel.live.net.IDontObfuscate;

import java.io.Serializable;

/**
 * Payload of a match message or notice; no field of it is read.
 */
public class MatchMsgInfo implements IDontObfuscate, Serializable {
}
