package org.garmevio.main;

import org.mdiutil.lang.swing.SwingMacOSXUISetter;

/**
 * A class whose sole responsibility is to set properly the native platform Swing UI, once.
 */
public class SwingUISetter
{
    private static SwingUISetter setter = null;

    private boolean isSet = false;

    private SwingUISetter()
    {
    }

    /**
     * Sets the native platform UI on the first call only; later calls do nothing.
     */
    public static void setUIType()
    {
        if (setter == null)
        {
            setter = new SwingUISetter();
        }
        if (!setter.isSet)
        {
            SwingMacOSXUISetter.setNativePlatformUI("DocJGenerator", true);
            setter.isSet = true;
        }
    }
}
