/*
 * Empty interface that declares no methods, so implementing it requires nothing.
 */
package com.dratatec.ownconnectsdk;

public interface SDKListener {}
