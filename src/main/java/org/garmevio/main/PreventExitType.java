/*
 * Char codes for LaunchOptions.preventExit; its default 0x0000 equals FALSE.
 */
package org.garmevio.main;

public interface PreventExitType
{
    public static final char FALSE = 0x0000;
    
    public static final char TRUE = 0x0001;
    
    public static final char RUNTIME_EXCEPTION = 0x0002;
}
