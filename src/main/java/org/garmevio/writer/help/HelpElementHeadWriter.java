/*
 * Head writer for help pages that gives the body a fixed margin style unless the help is
 * Swing-optimized. The Swing check runs in setDirectoryWriter, so hasBodyStyle stays true until
 * that call.
 */
package org.garmevio.writer.help;

import org.garmevio.main.Configuration;
import org.garmevio.writer.DefaultElementHeadWriter;
import org.garmevio.writer.DirectoryWriter;

public class HelpElementHeadWriter extends DefaultElementHeadWriter {

    private boolean hasBodyStyle = true;
    
    @Override
    public boolean hasBodyStyle() {
        return hasBodyStyle;
    }
    
    @Override
    public void setDirectoryWriter(DirectoryWriter dirWriter) {
        super.setDirectoryWriter(dirWriter);
        
        // Once it is cleared here, only setHasBodyStyle can turn it back on.
        if(Configuration.getInstance().isHelpOptimizedForSwing())
            hasBodyStyle = false;
    }

    public void setHasBodyStyle(boolean hasBodyStyle) {
        this.hasBodyStyle = hasBodyStyle;
    }
    
    @Override
    public String getBodyStyle() {
        return "margin-right:20px; margin-bottom:20px;";
    }
}
