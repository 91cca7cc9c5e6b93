package main;

import fileAndDatabaseServices.ConfigurationHandler;
import fileAndDatabaseServices.FileManagement;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import view.Resources;
import view.View;

/**
 * Hauptklasse fuer den PlanetenGenerator.
 * <p>Beim Erzeugen dieses Objekts wird der Hauptframe erstellt. <p>Ausserdem gibt die Klasse einige Informationen fuer den Start
 * des Programms (entsprechende Parameter fuer das Splashscreen, die Konfigurationsdatei und das Look And Feel) mit den Parametern.
 */

public class PG {

    /**
     * Parameter fuer das Weglassen des Splashscreens.
     */
    private static final String NoSplashArgument = "NoSplash";

    /**
     * Parameter fuer die Verwendung des Look And Feels der jeweiligen Rechnerumgebung.
     */
    private static final String NativeLookAndFeelArgument = "NativeLookAndFeel";

    /**
     * Parameter fuer die Erzeugung eines kleinen Fensters.
     */
    private static final String SmallWindow = "SmallWindow";

    /**
     * Stays false, so the main frame is only validated at the size View gives it and never packed.
     */
    boolean packFrame = false;

    /**
     * Signal, ob das {@link Trailer} schon seinen Dienst getan hat.
     */
    private volatile boolean trailerReady;

    /**
     * Konstruktor. Zeigt ggf. das Splashscreen und wartet darauf.
     * <p> Dann wird der Hauptframe erzeugt, positioniert und angezeigt.
     */
    public PG(boolean splash, boolean smallWindow) {
        //Zeige das Splashscreen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Stays null without a splash screen, which is what keeps dispose() below from running.
        Trailer trailer = null;
        if(splash) {
            trailer = new Trailer(this);
            Dimension trailerSize = trailer.getSize();

            // getSize() returns a new Dimension, so clamping it only changes the centering below,
            // not the splash frame's own size.
            if (trailerSize.height > screenSize.height) {
                trailerSize.height = screenSize.height;
            }
            if (trailerSize.width > screenSize.width) {
                trailerSize.width = screenSize.width;
            }
            trailer.setLocation((screenSize.width - trailerSize.width) / 2,
                                (screenSize.height - trailerSize.height) / 2);
            //Starte Thread fuer Splashscreens
            Thread trailerThread = new Thread(trailer);
            // Cleared before the thread starts so the thread's later signal cannot be overwritten
            // by this assignment.
            trailerReady = false;
            trailerThread.start();
        }

        //Hauptframe
        while(splash && !trailerReady) { //Warte, bis der Trailer fertig ist
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                // An interrupt while waiting aborts startup instead of opening the main frame
                // early.
                throw new Error();
            }
        }
        View frame = new View();
        if (packFrame) {
            frame.pack();
        }
        else {
            frame.validate();
        }

        //Setze Position und Groeße.
        Dimension frameSize = frame.getSize();
        // An oversized frame shrinks to three quarters of the screen in small-window mode,
        // otherwise to the screen less a margin. A 1080 pixel high screen gives 810 or 1000.
        if (frameSize.height > screenSize.height) {
            frameSize.height = smallWindow ? screenSize.height * 3 / 4 : screenSize.height - 80;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = smallWindow ? screenSize.width * 3 / 4 : screenSize.width - 100;
        }
        frame.setSize(frameSize);
        // Centers the frame using the adjusted size.
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);

        //Schliesse das Splashscreen.
        if (trailer != null) {
        	// Disposed only after the main frame is visible, so there is no moment without a
        	// window.
        	trailer.dispose();
        }
    }

    /**
     * Hauptfunktion fuer das gesamte Programm.
     * <p>Hier wird nur die Parameterliste verarbeitet und PG erzeugt.
     * @param args Die Startparameter fuer das Programm
     */
    public static void main(String[] args) {
         boolean splash = true;
         boolean nativeLookAndFeel = false;
         boolean smallWindow = false;

         // Arguments must match exactly and are case-sensitive. Unknown or repeated arguments are
         // ignored.
         for (int i = 0; i < args.length; i++) {
             String currentArgument = args[i];
             if (currentArgument.equals(NoSplashArgument)) {
                 splash = false;
             }
             if (currentArgument.equals(NativeLookAndFeelArgument)) {
                 nativeLookAndFeel = true;
             }
             if (currentArgument.equals(SmallWindow)) {
                 smallWindow = true;
             }
         }
         //sets the starting directory
         File startDirectory = new File(System.getProperty("user.dir"));
         // Must be set before changeFontSizes(), which loads the configuration from this
         // directory.
         FileManagement.setStartDirectory(startDirectory);
         try {
             // Fonts are scaled from the defaults current at this point. Any exception thrown here
             // skips the look-and-feel call below.
             changeFontSizes();
             UIManager.setLookAndFeel(nativeLookAndFeel ? UIManager.
                                      getSystemLookAndFeelClassName() :
                                      UIManager.
                                      getCrossPlatformLookAndFeelClassName());
         }
         catch (Exception e) {
             // A failure only prints. The program still starts with whatever defaults are in
             // place.
             e.printStackTrace();
         }
         new PG(splash, smallWindow);
     }

    /**
     * Hier werden die Systemschriftarten an die in der Konfigurationsdatei eingetragene
     * Schriftgroeße angepasst.
     */
    private static void changeFontSizes() {
        final int MINIMUM_FONT_SIZE = 12;
        // Stays 0 only if loading fails, and in that case the method returns before using it.
        int modelFontSize = 0;
        try {
            ConfigurationHandler.getTheConfigurationHandler().load(FileManagement.getStartDirectory(), false);
            modelFontSize = ConfigurationHandler.getTheConfigurationHandler().getFontSize();
        } catch (IOException e) {
            System.out.println("Configuration file cannot be not found or is not well-structured!");
            // Without a configuration nothing is changed, including the tree icons and sizes.
            return;
        }
        // Only 9/11 of the distance from 12 is applied, with integer division before the float
        // conversion. 23 gives 12 + 99/11 = 21, 16 gives 12 + 36/11 = 15, and 10 gives 12 - 18/11
        // = 11.
        float fontSize= MINIMUM_FONT_SIZE + (modelFontSize - MINIMUM_FONT_SIZE) * 9 / 11;
        // 15 gives 1.25. A configured size of 12 leaves every scale at 1.
        float fontFactor = fontSize / MINIMUM_FONT_SIZE;

        Enumeration<Object> keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            // Only font entries are replaced. The derived font is wrapped again so it stays a
            // FontUIResource.
            if (value != null && value instanceof FontUIResource) {
                FontUIResource font = (FontUIResource) value;
                FontUIResource derivedFont = new FontUIResource(font.deriveFont(fontSize));
                UIManager.put(key, derivedFont);
            }
        }
        UIManager.put("Tree.collapsedIcon", Resources.getCollapsedTreeNodeIcon());
        UIManager.put("Tree.expandedIcon", Resources.getExpandedTreeNodeIcon());
        // scale indents and widths along with the font
        UIManager.put("Tree.rightChildIndent", new Float(((Integer)UIManager.get("Tree.rightChildIndent")).intValue() * fontFactor).intValue());
        UIManager.put("Tree.leftChildIndent", new Float(((Integer)UIManager.get("Tree.leftChildIndent")).intValue() * fontFactor).intValue());
        // These grow by only two thirds of the font growth. With factor 1.25 the scale is 1.165,
        // so 16 becomes 18 after truncation.
        UIManager.put("ScrollBar.width", new Float(((Integer)UIManager.get("ScrollBar.width")).intValue() * (1 + (fontFactor - 1.0f) * 0.66)).intValue());
        UIManager.put("SplitPane.dividerSize", new Float(((Integer)UIManager.get("SplitPane.dividerSize")).intValue() * (1 + (fontFactor - 1.0f) * 0.66)).intValue());
    }

    /**
     * Signal, dass {@link Trailer} fertig ist.
     */
    public void signalTrailerReady() {
        // Called from the splash thread and ends the waiting loop in the constructor.
        trailerReady = true;
    }
}
