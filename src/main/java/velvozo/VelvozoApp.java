/*
 * Swing Application Framework entry point that builds the main VelvozoView at startup and holds
 * the currently open Bakery for other parts of the program to fetch. setStatus and setBusy forward
 * to the view, and they are ignored until startup has created it. getApplication returns the
 * framework's single instance.
 */
package velvozo;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class VelvozoApp extends SingleFrameApplication {
    /**
     * Null until some caller passes a Bakery to setBakery; the application itself only stores and
     * returns it.
     */
    private Bakery myBakery;
    private VelvozoView bakeview;


    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        // Assigned here, so status and busy calls made before startup runs are dropped.
        bakeview = new VelvozoView(this);
        show(bakeview);
    }


    /**
     * This method is to initialize the specified window by injecting resources.
     * No additional configuration is done here.
     */
    @Override
    protected void configureWindow(Window root) {
    }


    /**
     * A convenient static getter for the application instance.
     * @return the instance of VelvozoApp
     */
    public static VelvozoApp getApplication() {
        return Application.getInstance(VelvozoApp.class);
    }


    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(VelvozoApp.class, args);
    }

    public void setBakery(Bakery bakery) {
        this.myBakery = bakery;
    }

    public Bakery getBakery() {
        return this.myBakery;
    }

    public void setStatus(String message) {
        if (bakeview != null) {
            bakeview.setStatusMsg(message);
        }
    }

    public void setBusy(boolean busy) {
        if (bakeview != null) {
            bakeview.setBusy(busy);
        }
    }
}
