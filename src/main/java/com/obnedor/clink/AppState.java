/*
 * Singleton that holds two pieces of user-interface state for the main frame: a nested busy count
 * and a stack of popup windows. Each setBusy or setBusyWithoutShiftingFocus call must be matched
 * by one setUnbusy call. While the count is positive, the frame shows the wait cursor and a
 * transparent glass pane swallows mouse and key input. Popups are pushed as they open and popped
 * as they close, and getForemostWindow returns the top popup or, when none is pushed, the frame.
 */
package com.obnedor.clink;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Stack;

import javax.swing.JPanel;

/*
    Keeps application state values.
 */

public class AppState {

    /**
     * Created at class load, so every caller shares the same busy count and popup stack.
     */
    private static AppState instance = new AppState();

    public static AppState getInstance() {
        return instance;
    }


    /**
     * The top of the stack is the most recently pushed popup that has not yet been popped.
     */
    private Stack<Window> popupWindowStack = new Stack<Window>();

    /**
     * Depth of nested busy calls; for example, two setBusy calls followed by one setUnbusy leave
     * 1, so the pane stays up until the second setUnbusy.
     */
    private int busyCount = 0;
    /**
     * One pane is shared by every busy call, so nested calls reinstall the same object rather than
     * stacking panes.
     */
    private JPanel blockingGlassPane = new BlockingGlassPane();


    private AppState() {
    }

    /**
     * The count is raised before the pane is shown; the explicit requestFocus moves keyboard focus
     * off the active component so keystrokes reach the pane and are consumed.
     */
    public void setBusy() {
        busyCount ++;
        NavMaker.getFrame().setCursor( new Cursor(Cursor.WAIT_CURSOR) );
        NavMaker.getFrame().setGlassPane( blockingGlassPane );
        blockingGlassPane.setVisible( true );
        blockingGlassPane.requestFocus();
    }

    /**
     * Skips the explicit focus request, but the pane's own setVisible override still requests
     * focus when it is shown.
     */
    public void setBusyWithoutShiftingFocus() {
        busyCount ++;
        NavMaker.getFrame().setCursor( new Cursor(Cursor.WAIT_CURSOR) );
        NavMaker.getFrame().setGlassPane( blockingGlassPane );
        blockingGlassPane.setVisible( true );
    }    
    

    /**
     * Tears down only when the count reaches zero or below; it restores the frame's default glass
     * pane and clears the cursor so the frame inherits it from its parent.
     */
    public void setUnbusy() {
        busyCount --;
        if ( busyCount <= 0 ) {
            blockingGlassPane.setVisible( false );
            NavMaker.getFrame().setGlassPane( NavMaker.getFrame().getDefaultGlassPane() );
            NavMaker.getFrame().setCursor( null );

            // An extra setUnbusy resets the count to 0 and prints a stack trace instead of
            // throwing, so the next setBusy starts again from 1.
            if ( busyCount < 0 ) {
                busyCount = 0;
                new Exception("ERROR! AppState.busyCount underflow").printStackTrace();
            }
        }
    }

    /**
     * A push of the window already on top is ignored, so repeatedly activating one popup adds no
     * duplicates; a window lower in the stack can still be pushed again.
     */
    public void pushPopupWindow( Window w ) {
        if ( ! popupWindowStack.isEmpty() ) {
            Window peekedWindow =  popupWindowStack.peek();
            if (  w == peekedWindow ) {
                // Don't push again if window already at the top of the stack.
                return;
            }
        }
        popupWindowStack.push( w );
    }

    /**
     * Pops only when the given window is on top; otherwise the stack is left unchanged.
     */
    public void popPopupWindow( Window w ) {
        if ( popupWindowStack.isEmpty() ) {
            return;
        }

        Window peekedWindow =  popupWindowStack.peek();
        if ( w == peekedWindow ) {
            // Don't pop if known window is not at the top of the stack.
            popupWindowStack.pop();
        }
    }

    /**
     * Returns null for an empty stack instead of letting peek throw EmptyStackException.
     */
    public Window getTopPushedWindow(){
        if ( popupWindowStack.isEmpty() ) {
            return null;
        }
        return popupWindowStack.peek();
    }

    /**
     * Callers get the frame when no popup is pushed.
     */
    public Window getForemostWindow() {
        Window window = getTopPushedWindow();
        if ( window == null ) {
            window = NavMaker.getFrame();
        }

        return window;
    }


    /**
     * Transparent panel that consumes click, press, release, enter, exit and all key events, and
     * pulls focus back to itself while visible, so the frame ignores that input during busy
     * periods.
     */
    private class BlockingGlassPane extends JPanel
        implements MouseListener, FocusListener, KeyListener {
           private static final long serialVersionUID =
                      -1218741755139150887L;
           public  BlockingGlassPane() {
              addMouseListener(this);
              addFocusListener( this );
              addKeyListener( this );
              setOpaque(false);
           }

           public void mouseClicked (MouseEvent e) {
               e.consume();
           }
           public void mousePressed (MouseEvent e) {
               e.consume();
           }
           public void mouseReleased (MouseEvent e) {
               e.consume();
           }
           public void mouseEntered (MouseEvent e) {
               e.consume();
           }
           public void mouseExited (MouseEvent e) {
               e.consume();
           }

            /**
             * Focus is requested before the panel is shown, so the pane is already the focus
             * target when it appears.
             */
            public void setVisible(boolean value) {
                if ( value ) {
                    requestFocus();
                }
                super.setVisible( value );
            }

            /**
             * Takes focus back whenever it loses it while visible, keeping keystrokes away from
             * the components underneath.
             */
            public void focusLost( FocusEvent fe ) {
                if ( isVisible() ) {
                    requestFocus();
                }
            }

            public void focusGained( FocusEvent fe ) {
            }

            public void keyTyped( KeyEvent ke ) {
                ke.consume();
            }

            public void keyPressed( KeyEvent ke ) {
                ke.consume();
            }

            public void keyReleased( KeyEvent ke ) {
                ke.consume();
            }

        }

}
