package main;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;

import view.Resources;

/**
 * Klasse fuer das Splashscreen von Planet.
 */

public class Trailer
    extends JFrame
    implements Runnable {

    /**
     * Standardbreite fuer das Splashscreen
     */
    private static final int SplashImageWidth = 472;

    /**
     * Standardbreite fuer das Splashscreen, wenn das Bild doppelt so gross ist wie normal.
     */
    private static final int BigSplashImageWidth = 944;

    /**
     * Standardhoehe fuer das Splashscreen
     */
    private static final int SplashImageHeight = 478;

    /**
     * Standardhoehe fuer das Splashscreen, wenn das Bild doppelt so gross ist wie normal.
     */
    private static final int BigSplashImageHeight = 956;

    /**
     * Referenz auf das Hauptprogramm.
     */
    private PG pg;

    /**
     * Konstruktor
     * @param pg Referenz auf das Hauptprogramm.
     */
    public Trailer(PG pg) {
        try {
            // pg is assigned only after jbInit() returns without an exception.
            jbInit();
            this.pg = pg;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialisiert die Komponenten.
     * @throws Exception
     */
    private void jbInit() throws Exception {
        setResizable(false);
        // Decoration can only be changed while the frame is not yet displayable, so this must come
        // before setVisible().
        setUndecorated(true);
        // The big variant is exactly twice the normal size in both directions.
        setSize(Resources.isBig() ? new Dimension(BigSplashImageWidth, BigSplashImageHeight)
            : new Dimension(SplashImageWidth, SplashImageHeight));
    }
    /**
     * Zeichnet das Splashscreen
     */
    @Override
    public void paint(Graphics g) {
        // The image is loaded asynchronously. Passing this as the observer repaints the frame once
        // more of it has arrived.
        g.drawImage(getToolkit().getImage(Resources.getSplashImageURL()), 0, 0, this);
    }

    /**
     * Haelt den jeweiligen Thread/das Frame fuer 2500ms an.
     */
    @Override
    public void run() {
        setVisible(true); // anzeigen
        // 2,5 Sekunden warten
        try {
            // wait() needs the monitor of this object. It returns after 2.5 seconds unless the
            // object is notified.
            synchronized (this) {
                wait(2500);
            }
        }
        catch (Exception ex) {}
            // Reached even if waiting failed, so PG never waits forever. The frame stays visible
            // until PG disposes it.
            pg.signalTrailerReady();
    }
}
