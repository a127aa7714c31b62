package com.prironix.commons.sys.utils.event;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.LoggerFactory;

/**
 * A <code>DelayedEventController</code> is used to process not-time-critical events.
 * To do this, an event is generated that will be processed after an x-seconds delay.
 * As soon as the x seconds have elapsed, the event loop is processed.
 */
public final class DelayedEventController
    extends Thread
{
    /**
     * Used to name the thread which pulls the events.
     */
    private static AtomicInteger s_iInstCount = new AtomicInteger(  );

    /**
     * The default mls delay to wait till a new appear event gets fired.
     */
    private static final long DELAY_DEFAULT = 350;

    /**
     * The mls delay to wait till a new event of the same type gets fired.
     */
    private long m_lDelay = DELAY_DEFAULT;

    /**
     * Specifies whether the event loop runs in loop.
     */
    private boolean m_bRunning = true;

    private IDelayedEventHandler m_Handler;

    /**
     * The volatile flag which specifies whether processing the current event e.g.
     * due to mouse movement should be stopped.
     */
    private volatile boolean m_bHandled = true;

    /**
     * Contains the timestamp of the last event request e.g. due to a mouse movement.
     */
    private volatile long m_lTimestamp = 0;


    /**
     * Creates a new <code>DelayedEventController</code> object.
     */
    public DelayedEventController( IDelayedEventHandler handler )
    {
        // The counter gives every instance a distinct thread name. The thread starts inside the
        // constructor, so it is already polling when the constructor returns.
        setName( "DelayedEventController-" + s_iInstCount.incrementAndGet() );
        m_Handler = handler;
        start();
    }

    /**
     * Sets the delay period in ms.
     *
     * @param lDelay value <code>long</code> to set.
     */
    public void setDelay( final long lDelay )
    {
        // Values below 10 ms are raised to 10.
        m_lDelay = lDelay < 10 ? 10 : lDelay;
    }

    /**
     * Stops the DelayedEventController.
     */
    public void dispose()
    {
        m_Handler = null;
        m_bRunning = false;
        // interrupt ends the 50 ms sleep early, so the loop sees m_bRunning at once.
        interrupt();
    }

    /**
     * Is the DelayedEventController running.
     *
     * @return <code>boolean</code>
     */
    public boolean isRunning()
    {
        return ( m_bRunning && this.isAlive() );
    }

    /**
     * Processes the whole event handling. If the requsted delay period has expired
     * and the event is still in d queue it gets processed.
     */
    @Override
    public void run()
    {
        while( m_bRunning )
        {
            try
            {
                // Each event() call moves the timestamp forward, so a burst of calls leads to one
                // handleEvent once things go quiet. With 350 ms and calls at 0 and 200, it fires
                // at about 550 to 600 ms, allowing for the 50 ms poll.
                if( !m_bHandled )
                    if( ( System.currentTimeMillis() - m_lTimestamp ) > m_lDelay )
                        sendEvent();

                sleep( 50 );
            }
            catch( InterruptedException e )
            {
                // Clears the interrupt flag; the loop then checks m_bRunning again.
                interrupted();
            }
        }
    }


    public void event()
    {
        m_bHandled = false;
        m_lTimestamp = System.currentTimeMillis();
    }

    private void sendEvent()
    {
        if( !m_bHandled )
        {
            // Marked handled before the call, so an event() during handleEvent sets up one more
            // run.
            m_bHandled = true;
            try
            {
                m_Handler.handleEvent();
            }
            catch( Exception e )
            {
                LoggerFactory.getLogger( getClass() ).error( "Failed to handle event.", e );
            }
        }
    }

    /**
     * Cancels the processing of a currently running task.
     */

    public void cancel()
    {
        // Drops only a pending event. A handleEvent already running is not stopped.
        m_bHandled = true;
    }
}
