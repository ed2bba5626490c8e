/*
 * Mutable integer coordinate pair with public fields and no methods.
 */
package com.velvalia;

/**
 * A point handed to and from the script (ink) natives of HWRFuncsJNI.
 */
public class jtScriptPoint 
{
	public int x;
	public int y;
}
