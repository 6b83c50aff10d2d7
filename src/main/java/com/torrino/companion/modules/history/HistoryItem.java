package com.torrino.companion.modules.history;

import com.torrino.companion.greendao.Medication;
import com.torrino.companion.greendao.MedicationChange;
import com.torrino.companion.greendao.Message;
import com.torrino.companion.greendao.TimeWindow;
import com.torrino.companion.util.MedicationParser;
import com.torrino.companion.util.ParsedMedication;

import java.util.Date;

/**
 * Reading items sort before message items, latest start time first, so 10:00 comes
 * before 09:00. All message items compare equal to one another.
 */
final class HistoryItem implements Comparable<Object>
{
    private final Date date;
    public Message message;
    public ParsedMedication<String, Medication, MedicationChange, Medication, MedicationChange> medAdjustment;
    public TimeWindow reading;

    /**
     * medicationContent is parsed once here; without it medAdjustment stays null.
     */
    public HistoryItem( Message message )
    {
        this.date = message.createDtm;
        this.message = message;

        if( message.medicationContent != null )
        {
            this.medAdjustment = MedicationParser.parseMedicationChanges( message.medicationContent );
        }
    }

    /**
     * timeTakenDtm must be non-null, because compareTo reads it to order readings.
     */
    public HistoryItem(TimeWindow reading)
    {
        this.date = reading.timeTakenDtm;
        this.reading = reading;
    }

    @Override
    public int compareTo( Object another )
    {
        // another must be a HistoryItem, or the cast throws ClassCastException.
        HistoryItem other = (HistoryItem)another;

        if( this.reading == null && other.reading == null )
        {
            return 0;
        }

        // an item without a reading sorts after an item with one

        if( this.reading == null )
        {
            return 1;
        }
        else if( other.reading == null )
        {
            return -1;
        }

        if( this.date.getTime() == other.date.getTime() )
        {
            return 0;
        }
        else if( this.date.getTime() > other.date.getTime() )
        {
            return -1;
        }

        return 1;
    }

    @Override
    public boolean equals( Object o )
    {
        boolean equal = false;

        if( o != null && o.getClass() == this.getClass() )
        {
            // Delegates to compareTo, so any two message items count as equal, and two readings
            // are equal when their start times match.
            equal = ( this.compareTo( o ) == 0 );
        }

        return equal;
    }

    @Override
    public int hashCode()
    {
        // Built from what equals compares: all message items share one hash, and readings hash
        // their start time.
        int hash = 3;

        if( this.reading != null )
        {
            hash = 21 + this.date.hashCode();
        }

        return hash;
    }
}
