/*
 * Tracks a timer's title, subtitle, running and paused flags and its remaining and elapsed counts;
 * it does no timing itself, so callers write the counts. start sets running and zeroes both
 * counts, stop only clears running and leaves the counts, and paused is set apart from both.
 */
package com.tallevel.voicechanger;

public class TimerState {
    protected String title;
    protected String subtitle;
    protected boolean running;
    protected int remaining;
    protected int elapsed;
    protected boolean paused;

    public TimerState(String title, String subtitle){
        this.title = title;
        this.subtitle = subtitle;
        running = false;
        remaining = 0;
        elapsed = 0;
        paused = false;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isRunning() {
        return running;
    }

    public void setElapsed(int elapsed) {
        this.elapsed = elapsed;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public void resetElapsed(){
        elapsed = 0;
    }

    public int getElapsed() {
        return elapsed;
    }

    public int getRemaining() {
        return remaining;
    }

    /**
     * Zeroing both counts means a restart never carries over values from the previous run.
     */
    public void start(){
        running = true;
        setRemaining(0);
        resetElapsed();
    }

    public void stop(){
        running = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
