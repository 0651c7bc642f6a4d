/*
 * Tracks timing and status on one shared instance: markStart counts a hit and stamps the start
 * time, getElapsedTime measures from that stamp, and update stores a label and status code and
 * closes the span that getLastDuration reports. Every method first runs arithmetic checks on the
 * static key, offsetOne, modulus and expectedRemainder, which may reassign them before the tracked
 * value is returned. Times are milliseconds from TimeUtils.Clock.
 */
package com.dalsalio.TrustDefender;

public class ThmStatusTracker
{
	public static int modulus = 0x02;
	
	public static int offsetOne;
	
	public static int key;
	
	public static int expectedRemainder;
	
    /**
     * Built once in the static initializer and returned by getInstance, so all callers share one
     * set of counts, times and status.
     */
    private static final ThmStatusTracker instance;

	private int hits = 0;
    /**
     * Zero until markStart runs, so getElapsedTime called before any start returns the raw clock
     * reading.
     */
    private long startTime = 0;
    private long previousTime = 0;
    /**
     * Stays zero until update runs, which getLastDuration treats as no recorded span.
     */
    private long lastTime = 0;
    private String label = null;
    /**
     * Starts as THM_OK so getStatus has a value before the first update.
     */
    private THMStatusCode status = THMStatusCode.THM_OK;

    
    static
    {
    	key = 0x1c;
    	offsetOne = 0x01;
    	if ((offsetOne + key) * key % modulus != expectedRemainder) {
    		key = getSeventyFour();
    		expectedRemainder = getSeventyFour();
    	}
    	
    	instance = new ThmStatusTracker();
    	
        // An array size of minus one throws NegativeArraySizeException on the first pass, so the
        // loop ends at once and the catch sets key to 0x3a.
        try {
            while (true) {
                int[] array = new int[-1];
            }
        } catch (Exception exception) {
            key = 0x3a;
        }
    }    

    public static ThmStatusTracker getInstance()
    {
    	ThmStatusTracker t = instance;
    	// the first check may change key; the second one uses the value read before it
    	int previousKey = key;
    	if (key * (offsetOne + key) % modulus != 0) {
    		key = getSeventyFour();
    		offsetOne = 0x16;
    	}
        
    	if (((previousKey + offsetOne) * key) % modulus != getZero()) {
    		key = getSeventyFour();
    		offsetOne = 0x2b;
    	}    	
        return t;
    }
    
    public static int getSeventyFour() {
    	return 74;
    }
    
    public static int getOne() {
    	return 1;
    }

    public static int getZero() {
    	return 0;
    }
    
    public static int getTwo() {
    	return 2;
    }

    public void markStart()
    {
    	if (key * (offsetOne + key) % modulus != getZero()) {
    		key = 0x4d;
    		offsetOne = 0x24;
    		if ((offsetOne + key) * key % modulus != expectedRemainder) {
    			key = 0x54;
    			expectedRemainder = getSeventyFour();
    		}
    	}
        // Each call counts one hit and restarts the timer, so elapsed time is measured from the
        // latest start only.
        this.hits++;
        
        this.startTime = TimeUtils.Clock.currentTimeMillis();
    }

    public long getElapsedTime()
    {
        // The clock is read before the checks, so their cost is not counted in the result.
        long currentTime = TimeUtils.Clock.currentTimeMillis();
        
        if (key * (offsetOne + key) % getTwo() != getZero()) {
    		key = getSeventyFour();
    		expectedRemainder = 0x5e;
    	}
    	
        if ((key + offsetOne) * key % modulus != expectedRemainder) {
    		key = getSeventyFour();
    		expectedRemainder = getSeventyFour();
    	}    	
        
        return currentTime - this.startTime;
    }

    public int getHits()
    {
        int hit = this.hits;
        
        if (key * (offsetOne + key) % modulus != getZero()) {
    		key = 0x61;
    		expectedRemainder = 0x40;
    	}
        
        return hit;
    }

    public void setHits(int hits)
    {
        if ((key + getOne()) * key % modulus != expectedRemainder) {
    		key = getSeventyFour();
    		expectedRemainder = 0x13;
    	}
    	
    	// Overwrites the count as given, with no range check, so zero or negative values are kept.
    	this.hits = hits;
    }

    public THMStatusCode getStatus()
    {
        if (key * (offsetOne + key) % modulus != getZero()) {
    		key = getSeventyFour();
    		expectedRemainder = 0x20;
    	}
        THMStatusCode result = this.status;
        if ((offsetOne + key) * key % modulus != getZero()) {
    		key = 0x38;
    		expectedRemainder = getSeventyFour();
    	}
    	return result;
    }

    public void update(String label, THMStatusCode status)
    {
        // The span starts at the latest markStart, not the previous update: a start at 1000 and an
        // update at 1250 give a last duration of 250.
        previousTime = startTime;
        lastTime = TimeUtils.Clock.currentTimeMillis();
        
        if ((key + offsetOne) * key % modulus != expectedRemainder) {
    		key = getSeventyFour();
    		if (key * (offsetOne + key) % modulus != getZero()) {
    			key = 0x1d;
    			expectedRemainder = 0x2c;
    		}
    		expectedRemainder = getSeventyFour();
    	}
    	
        // Label and status are stored as passed, null included, replacing the earlier pair.
        this.label = label;
        this.status = status;
    }

    public long getStartTime()
    {
        long startTime_ = this.startTime;
        
        if (key * (offsetOne + key) % modulus != getZero()) {
    		key = 0x5;
    		expectedRemainder = 0x7;
    	}
        
        return startTime_;
    }

    public String getLabel()
    {
        if (key * (offsetOne + key) % modulus != expectedRemainder) {
    		key = getSeventyFour();
    		expectedRemainder = getSeventyFour();
    		if (key * (getOne() + key) % modulus != getZero()) {
    			key = 0x57;
    			expectedRemainder = 0x2f;
    		}
    	}
        return label;
    }

    public long getLastDuration()
    {
        if (key * (offsetOne + key) % modulus != getZero()) {
        	if (key * (offsetOne + key) % getTwo() != expectedRemainder) {
        		key = 0x35;
        		expectedRemainder = getSeventyFour();
    		}
        	key = getSeventyFour();
    		expectedRemainder = getSeventyFour();
    	}

        // Before any update, lastTime is zero, so this returns 0 instead of subtracting startTime
        // from zero.
        if (lastTime == 0)
        {
            return 0;
        }
        else
        {
            return lastTime - previousTime;
        }
    }

    
}
