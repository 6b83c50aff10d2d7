/*
 * Builds the list rows for one selected day: three fixed rows (a calendar pager, a date header and
 * a "reading not received" notice), followed by that day's history items from itemsByDate.
 * getCount, getItemViewType and getView all use the same offset of NONHISTORY_ITEM_COUNT to map a
 * list position to an item index. getView picks a branch from getItemViewType and inflates a new
 * cell on every call. Readings show their start time, medication-adjustment messages show old and
 * new dose, dosage form and frequency, and other messages get a colored header, icon, title and
 * HTML body. The calendar, header and notice cells last built are kept in fields, and the calendar
 * one is read back so a rebuilt pager stays on the same page.
 */
package com.torrino.companion.modules.history;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torrino.companion.R;
import com.torrino.companion.greendao.Medication;
import com.torrino.companion.greendao.MedicationChange;
import com.torrino.companion.greendao.Message;
import com.torrino.companion.modules.history.cells.CalendarCell;
import com.torrino.companion.modules.history.cells.DayNameCell;
import com.torrino.companion.modules.history.cells.GenericHistoryCell;
import com.torrino.companion.modules.history.cells.MedAdjHistoryCell;
import com.torrino.companion.modules.history.cells.ReadingNotReceivedCell;
import com.torrino.companion.modules.history.cells.ReadingReceivedCell;
import com.torrino.companion.modules.home.notifications.HomeNotificationType;
import com.torrino.companion.modules.medadjustment.model.MedChangeDoseType;
import com.torrino.companion.modules.medadjustment.model.MedicationForm;
import com.torrino.companion.modules.medications.model.DosageForm;
import com.torrino.companion.modules.medications.model.DoseUnit;
import com.torrino.companion.util.EnumUtils;
import com.torrino.companion.util.DateUtils;
import com.torrino.companion.util.HtmlListTagHandler;
import com.torrino.companion.util.MedicationParser;
import com.torrino.companion.util.ParsedMedication;

import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

final class HistoryAdapter extends BaseAdapter
{
    /**
     * Row type ids returned by getItemViewType. The list framework requires them to stay within 0
     * to getViewTypeCount() - 1, so adding a type means raising VIEW_TYPE_COUNT as well.
     */
    private static final int ROW_DATE_SELECT_TYPE = 0;
    private static final int ROW_DATE_HEADER_TYPE = 1;
    private static final int ROW_READING_NOT_RECEIVED_TYPE = 2;
    private static final int ROW_READING_RECEIVED_TYPE = 3;
    private static final int ROW_MED_ADJUSTMENT_TYPE = 4;
    private static final int ROW_GENERIC_TYPE = 5;
    /**
     * Equals the six ids above and must change whenever one is added or removed.
     */
    private static final int VIEW_TYPE_COUNT = 6;

    /**
     * Number of fixed rows placed before the history items, so history item i of the selected day
     * sits at list position i + 3.
     */
    private static final int NONHISTORY_ITEM_COUNT = 3;

    /**
     * Used to inflate every cell and to look up the "Today" string.
     */
    private final Context context;

    /**
     * Keyed by the same dates that are assigned to selectedDate. A missing key means the day
     * has no history rows.
     */
    public final Map<LocalDate, DayGroup> itemsByDate;
    /**
     * Assigned as the monthListener of each newly built calendar page view.
     */
    private final CalendarPageView.MonthViewListener pageListener;

    /**
     * When true, the date header will show "Today" instead of the day of the week
     * heading.
     */
    public boolean showToday = true;

    /**
     * Selected date.
     */
    public LocalDate selectedDate;

    /**
     * Reference to the views that need to be updated in the exposed event handlers.
     */
    private CalendarPageView calendarPageView;
    /**
     * Replaced each time the not-received row is built.
     */
    private ReadingNotReceivedCell notReceivedCell;
    public CalendarCell calendarCell;
    /**
     * Replaced with the newest date header cell each time row 1 is built.
     */
    public DayNameCell dayNameCell;

    /**
     * The map is stored as given, so later changes to it appear on the next getCount or getView
     * call.
     */
    public HistoryAdapter(Context context, Map<LocalDate, DayGroup> itemsByDate,
                            CalendarPageView.MonthViewListener pageListener)
    {
        this.context = context;
        this.itemsByDate = itemsByDate;
        this.pageListener = pageListener;
    }

    /**
     * Lets the list keep a separate pool of recycled rows for each of the six row types.
     */
    @Override
    public int getViewTypeCount()
    {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Throws for a position past the selected day's items, or for an item with neither reading
     * nor message. getCount keeps positions inside that range.
     */
    @Override
    public int getItemViewType(int position)
    {
        // Positions 0 to 2 always map to the fixed rows, even when no date is selected or the
        // selected day has no history.
        switch( position )
        {
            // it's safe to deal with these items first because the indexes are guaranteed
            // and known by the coder

            case 0:
                // this is the calendar cell
                return ROW_DATE_SELECT_TYPE;

            case 1:
                // this is the date header cell
                return ROW_DATE_HEADER_TYPE;

            case 2:
                // this is the check for no reading for that date cell
                return ROW_READING_NOT_RECEIVED_TYPE;

            // Positions from 3 up are indexes into the selected day's items after subtracting the
            // fixed-row count. For example, position 5 reads items.get(2).
            default:
                // deal with any other type of cell

                if(this.selectedDate != null )
                {
                    // A date with no entry in the map gives null here, and the method then falls
                    // through to the throw.
                    DayGroup dayGroup = this.itemsByDate.get(this.selectedDate);

                    // Bounds check so a stale position cannot read past the list. For example,
                    // with 2 items, position 5 gives index 2, which is rejected.
                    if( dayGroup != null
                        && ( position - NONHISTORY_ITEM_COUNT ) < dayGroup.items.size() )
                    {
                        HistoryItem item = dayGroup.items.get( position - NONHISTORY_ITEM_COUNT );

                        // reading is checked first, so an item carrying both is shown as a
                        // reading.
                        if( item.reading != null )
                        {
                            return ROW_READING_RECEIVED_TYPE;
                        }
                        else if( item.message != null )
                        {
                            // This compares the message type against the enum names with a
                            // case-sensitive match. Any other type, including an unrecognized one,
                            // becomes a generic row.
                            if( item.message.messageType.equals( HomeNotificationType.MEDADJ.name() )
                                || item.message.messageType.equals( HomeNotificationType.MEDADJAACK.name() ) )
                            {
                                return ROW_MED_ADJUSTMENT_TYPE;
                            }
                            else
                            {
                                return ROW_GENERIC_TYPE;
                            }
                        }
                    }
                }
        }

        throw new RuntimeException( "Unsupported view type at position " + position );
    }

    @Override
    public int getCount()
    {
        // The count is never below three. With no selected date, or no group for it, only the
        // fixed rows are counted.
        int count = NONHISTORY_ITEM_COUNT;

        if( this.selectedDate != null )
        {
            DayGroup dayGroup = this.itemsByDate.get(this.selectedDate);

            if (dayGroup != null)
            {
                // For example, a day with 4 items gives 3 + 4 = 7 rows.
                count += dayGroup.items.size();
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for every position. Rows are built straight from itemsByDate in getView, so
        // nothing relies on this value.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position itself serves as the id, so a given id points to a different item after
        // selectedDate changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;

        // An unsupported position throws here, before any view is inflated.
        int itemType = this.getItemViewType(position);

        switch (itemType)
        {
            case ROW_DATE_SELECT_TYPE:
            {
                // A new calendar is inflated on every call, and convertView is not reused. Any
                // state the old calendar held is carried over only through the page index below.
                CalendarPageView pageView = (CalendarPageView)LayoutInflater.from(context)
                        .inflate(R.layout.view_history_calendar, parent, false);

                // keep the page that the previous calendar was showing
                int index = 0;

                // Turns the old view's selected page into an absolute page by adding its
                // firstPage. For example, firstPage -6 and selectedPage 4 give index -2. On the
                // first build index stays 0.
                if( this.calendarPageView != null )
                {
                    index = this.calendarPageView.firstPage + this.calendarPageView.selectedPage;
                }

                pageView.monthListener = pageListener;
                // These values are set before selectedPage is worked out, because that calculation
                // subtracts firstPage. For example, index -2 gives -2 - (-6) = 4, and index 0 on a
                // first build gives page 6.
                pageView.firstPage = -6;
                pageView.lastPage = 1;
                pageView.monthOffset = 7;

                pageView.selectedPage = index - pageView.firstPage;
                // The adapter is an inner-class instance tied to this particular pageView.
                pageView.pager.setAdapter( pageView.new MonthPagerAdapter( pageView.getContext() ) );
                // The current item is set after the adapter is attached, so the restored page
                // exists when the pager moves to it.
                pageView.pager.setCurrentItem( pageView.selectedPage );
                pageView.pager.addOnPageChangeListener( new PageChangeListener( pageView ) );

                // Kept so the next rebuild can read firstPage and selectedPage back.
                this.calendarPageView = pageView;

                view = this.calendarPageView;
            }
                break;

            case ROW_DATE_HEADER_TYPE:
            {
                // Each build inflates a new header and replaces the held reference with it.
                this.dayNameCell = (DayNameCell)LayoutInflater.from(context)
                        .inflate(R.layout.view_history_cell_dayname, parent, false);

                if( this.dayNameCell != null )
                {
                    // Dereferences selectedDate, so a date must be selected before this row is
                    // drawn. The Joda pattern gives an abbreviated weekday and month and an
                    // unpadded day, such as "Tue, Mar 5" in an English locale.
                    String formattedDate = this.selectedDate.toString( "EEE, MMM d" );
                    // While showToday is true, the header reads "Today" whatever selectedDate is.
                    // The caller must clear the flag to show the formatted date instead.
                    this.dayNameCell.setText( this.showToday ? context.getString( R.string.label_gb_today ) : formattedDate );
                }

                view = this.dayNameCell;
            }
                break;

            case ROW_READING_NOT_RECEIVED_TYPE:
            {
                this.notReceivedCell = (ReadingNotReceivedCell)LayoutInflater.from(context)
                        .inflate(R.layout.view_history_cell_reading_not_received, parent, false);

                // determine if the "didn't receive reading" message is hidden: a reading exists or the selected date is in the future
                boolean hideReadingMessage = false;

                // Compares against today's date in the default time zone. Today itself is not
                // before today, so it takes the else branch and the message is hidden, just as for
                // future dates.
                if( this.selectedDate.isBefore( new LocalDate() ) )
                {
                    DayGroup dayGroup = this.itemsByDate.get(this.selectedDate);

                    // A past day with no group, or with a group whose isReading is false, keeps
                    // the message visible.
                    if (dayGroup != null && dayGroup.isReading )
                    {
                        hideReadingMessage = true;
                    }
                }
                else
                {
                    // the date is in the future
                    hideReadingMessage = true;
                }

                // The emptied cell is still returned, so the row stays in the list and the
                // position of every later row is unchanged.
                if( hideReadingMessage )
                {
                    // don't show the view itself so that we get the space, and leave the background of the
                    // root viewgroup to make it look like the view exists without actually making the view take space

                    this.notReceivedCell.removeAllViews();
                    this.notReceivedCell.setPadding( 0, 0, 0, 0 );
                }

                view = this.notReceivedCell;
            }
                break;

            case ROW_READING_RECEIVED_TYPE:
            {
                // Assumes the selected day has a group. getItemViewType has just checked this for
                // the same position.
                HistoryItem item = this.itemsByDate.get(this.selectedDate)
                        .items.get(position - NONHISTORY_ITEM_COUNT);

                // The time label uses the 12-hour pattern hh:mm a on timeTakenDtm in the default
                // time zone. For example, a reading at 14:05 shows as 02:05 PM.
                ReadingReceivedCell cell = (ReadingReceivedCell) LayoutInflater.from(context)
                        .inflate(R.layout.view_history_cell_reading_received, parent, false);

                // show the time the reading started
                cell.dateLabel.setText( new LocalTime( item.reading.timeTakenDtm.getTime() ).toString( "hh:mm a" ) );

                view = cell;
            }
                break;

            case ROW_MED_ADJUSTMENT_TYPE:
            {
                // Same lookup as for readings, so the same group and index checks apply here.
                HistoryItem item = this.itemsByDate.get(this.selectedDate)
                        .items.get(position - NONHISTORY_ITEM_COUNT);

                MedAdjHistoryCell cell = (MedAdjHistoryCell) LayoutInflater.from(context)
                        .inflate(R.layout.view_history_cell_medadj, parent, false);

                // A message without parsed medication content keeps the inflated layout's default
                // text.
                if( item.medAdjustment != null)
                {
                    // In the code below, first holds the dose type name, third the prior change,
                    // fourth the medication and fifth the new change.
                    final ParsedMedication<String, Medication, MedicationChange, Medication, MedicationChange> parsedMed =
                            item.medAdjustment;

                    // If any part is missing, the code uses a reduced layout that needs only
                    // fourth and fifth. If either of those is also missing, the cell is left
                    // unfilled.
                    if( parsedMed.second == null
                            || parsedMed.third == null
                            || parsedMed.fourth == null
                            || parsedMed.fifth == null)
                    {
                        // as a last-ditch attempt to display the information we have in the parsed med,
                        // fall-through and show what we can

                        if ( parsedMed.fourth != null
                                && parsedMed.fifth != null )
                        {
                            // This reduced layout shows only the new values, each centered on its
                            // own, with the dividers hidden and no previous column.
                            final String doseType = parsedMed.first;
                            final Medication priorMed = parsedMed.fourth;
                            final MedicationChange newMed = parsedMed.fifth;

                            // all the hr lines to GONE
                            cell.dividerTop.setVisibility( View.GONE );
                            cell.dividerBottom.setVisibility( View.GONE );

                            // single, centered values for dose, new add dose, and new frequency

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // One LayoutParams instance is applied to all three new-value views
                            // below.
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;

                            // build the titles

                            cell.titleView.setText( "" );

                            // A null or unrecognized dose type leaves the title with no prefix,
                            // and it starts with the medication name.
                            if( doseType != null )
                            {
                                MedChangeDoseType type =
                                        EnumUtils.valueOfIgnoreCase(MedChangeDoseType.class, doseType);

                                if( type != null )
                                {
                                    String typePrefix = type.getLocaleString();
                                    cell.titleView.setText(String.format("%s ", typePrefix));
                                }
                            }

                            // Appended after the optional prefix, which was set with a trailing
                            // space.
                            cell.titleView.append(priorMed.name); // - med name

                            String priorDosage = priorMed.tradeName;
                            // Here the trade name is decoded with Html.fromHtml. Formatting the
                            // result with %s keeps only its plain text.
                            if (priorDosage != null)
                            {
                                cell.titleView.append(String.format(" (%s)", Html.fromHtml(priorDosage)));
                            }

                            // current dose

                            cell.currentDoseView.setLayoutParams(layoutParams);

                            // The dose is printed with a leading space, and the unit is appended
                            // with no space between them. For example, dose 10.0 with unit text
                            // "mg" becomes " 10.0mg ".
                            if ( newMed.dose != null)
                            {
                                cell.currentDoseView.setText(String.format(" %s", newMed.dose));
                            }

                            if ( newMed.unit != null)
                            {
                                DoseUnit unit =
                                        EnumUtils.valueOfIgnoreCase(DoseUnit.class, newMed.unit);
                                // A unit that matches no DoseUnit is shown as its raw stored text.
                                String unitString = (unit == null) ? newMed.unit : unit.getLocaleString();

                                cell.currentDoseView.append(unitString + " ");
                            }

                            // add dose

                            cell.currentNewDoseView.setLayoutParams(layoutParams);

                            // Both the quantity and the dosage form code are needed. If either is
                            // missing, the view keeps its layout text.
                            if ( newMed.quantity != null
                                    && newMed.dosageFormUnitCd != null)
                            {
                                // "note" contains the dosage form that goes with "newDose";
                                // an unrecognized form is shown as DosageForm.Other

                                DosageForm dosageForm =
                                        EnumUtils.valueOfIgnoreCase(DosageForm.class, newMed.dosageFormUnitCd);
                                // For example, quantity 2.0 with an unrecognized form code is
                                // shown as "2.0" followed by the Other label.
                                String dosageString = (dosageForm == null) ? DosageForm.Other.getLocaleString() : dosageForm.getLocaleString();

                                cell.currentNewDoseView.setText(String.format("%s %s", newMed.quantity, dosageString));
                            }

                            // frequency

                            cell.currentFrequencyView.setLayoutParams(layoutParams);

                            // A null frequency leaves the view with its layout text.
                            if ( newMed.frequency != null)
                            {
                                MedicationForm medForm =
                                        EnumUtils.valueOfIgnoreCase(MedicationForm.class, newMed.frequency);

                                // An unrecognized frequency is shown as MedicationForm.OTHER.
                                cell.currentFrequencyView.setText( ( medForm == null ) ? MedicationForm.OTHER.getLocaleString() : medForm.getLocaleString() );
                            }

                            // patient instructions

                            if ( newMed.frequencyDesc != null)
                            {
                                //  append the instructions to the instructions view

                                cell.instructionsView.setText( Html.fromHtml(String.format("%s", newMed.frequencyDesc) ) );
                                // The blank lines separate the patient instructions from the
                                // generic instructions appended further down.
                                cell.instructionsView.append("\n\n");
                            }

                            // A stop date selects the temporary-change string, filled with the
                            // formatted change date and the number of days from the change date to
                            // the stop date.
                            if( newMed.stopDate != null )
                            {
                                cell.dateLabel.setText( String.format( cell.getResources().getString( R.string.label_gb_temp_med_update_effective_on ),
                                        DateUtils.formatDateForDisplay( newMed.changeDate ),
                                        String.valueOf( DateUtils.daysBetween( newMed.changeDate, newMed.stopDate ) )));
                            }
                            else
                            {
                                cell.dateLabel.setText( String.format( cell.getResources().getString( R.string.label_gb_med_update_effective_on ),
                                        DateUtils.formatDateForDisplay(newMed.changeDate )));
                            }

                            // build and add the generic instructions

                            String genericInstructions = cell.getResources().getString( R.string.label_gb_med_instructions_message );
                            // Always appended, even when there are no patient instructions, so the
                            // generic text follows whatever the view already holds.
                            cell.instructionsView.append(genericInstructions);
                        }

                        // else, we just don't handle this even though it came to us as a med adjustment record
                    }
                    else
                    {
                        // In this full layout all parts are present, and the cell shows the
                        // previous and new values side by side.
                        Medication priorMed = parsedMed.fourth;
                        MedicationChange prior = parsedMed.third;
                        MedicationChange newMed = parsedMed.fifth;

                        // build the title

                        cell.titleView.setText( "" );

                        if( parsedMed.first != null )
                        {
                            MedChangeDoseType type =
                                    EnumUtils.valueOfIgnoreCase(MedChangeDoseType.class, parsedMed.first);

                            if( type != null )
                            {
                                String typePrefix = type.getLocaleString();
                                cell.titleView.setText(String.format("%s ", typePrefix));
                            }
                        }

                        // - med name
                        cell.titleView.append( priorMed.name );

                        // - med dosage
                        if( priorMed.tradeName != null )
                        {
                            // replace the HTML trademark entity with the trademark sign
                            String dosage = priorMed.tradeName.replaceAll( "&trade;", "\u2122" );

                            // Only the &trade; entity is converted here. Other HTML in the trade
                            // name is shown as it stands.
                            cell.titleView.append(String.format(" (%s)", dosage));
                        }

                        // clear any text in these fields so that only the data of this change is shown
                        cell.previousDoseView.setText( "" );
                        // Clearing first means a pair whose values are missing shows blanks, not
                        // layout placeholder text.
                        cell.currentDoseView.setText( "" );

                        cell.previousNewDoseView.setText( "" );
                        cell.currentNewDoseView.setText( "" );

                        // Each previous/new pair below is shown only when both sides are complete.
                        // Otherwise that pair stays blank.
                        Double priorDose = prior.dose;
                        String priorUnit = prior.unit;

                        Double newDose = newMed.dose;
                        String newUnit = newMed.unit;

                        Double previousNewDose = prior.quantity;
                        String previousDfString = prior.dosageFormUnitCd;

                        Double currentNewDose = newMed.quantity;
                        String currentDfString = newMed.dosageFormUnitCd;

                        // All four values must be present. One missing unit blanks both dose
                        // views.
                        if ( priorDose != null
                             && priorUnit != null
                             && newDose != null
                             && newUnit != null )
                        {
                            DoseUnit priorUnitType =
                                    EnumUtils.valueOfIgnoreCase(DoseUnit.class, priorUnit);
                            DoseUnit newUnitType =
                                    EnumUtils.valueOfIgnoreCase(DoseUnit.class, newUnit);

                            // Unrecognized units are shown as their raw stored text, as in the
                            // reduced layout.
                            String previousDoseString = (priorUnitType == null) ? priorUnit : priorUnitType.getLocaleString() ;
                            String newDoseString = (newUnitType == null) ? newUnit : newUnitType.getLocaleString() ;

                            // For example, prior 5.0 and new 10.0 with the same unit show as "5.0
                            // mg" and "10.0 mg" when the unit text is "mg".
                            cell.previousDoseView.setText(String.format("%s %s", priorDose, previousDoseString));
                            cell.currentDoseView.setText(String.format("%s %s", newDose, newDoseString));
                        }

                        if ( previousNewDose != null
                             && previousDfString != null
                             && currentNewDose != null
                             && currentDfString != null )
                        {
                            DosageForm previousDfType =
                                    EnumUtils.valueOfIgnoreCase(DosageForm.class, previousDfString);
                            DosageForm currentDfType =
                                    EnumUtils.valueOfIgnoreCase(DosageForm.class, currentDfString);

                            // An unrecognized dosage form on either side is shown with the Other
                            // label instead of the raw code.
                            if ( previousDfType != null )
                            {
                                String previousString = previousDfType.getLocaleString();
                                cell.previousNewDoseView.setText(String.format("%s %s", previousNewDose, previousString));
                            }
                            else
                            {
                                cell.previousNewDoseView.setText(String.format("%s %s", previousNewDose, DosageForm.Other.getLocaleString()));
                            }

                            if ( currentDfType != null )
                            {
                                String currentString = currentDfType.getLocaleString();
                                cell.currentNewDoseView.setText(String.format("%s %s", currentNewDose, currentString));
                            }
                            else
                            {
                                cell.currentNewDoseView.setText(String.format("%s %s", currentNewDose, DosageForm.Other.getLocaleString()));
                            }
                        }

                        // Unlike the dose views, the frequency views are not cleared first. A
                        // missing side leaves both with their layout text.
                        String previousFrequency = prior.frequency;
                        String currentFrequency = newMed.frequency;

                        if ( previousFrequency != null
                             && currentFrequency != null )
                        {
                            MedicationForm previousFreqType =
                                    EnumUtils.valueOfIgnoreCase(MedicationForm.class, previousFrequency);
                            MedicationForm currentFreqType =
                                    EnumUtils.valueOfIgnoreCase(MedicationForm.class, currentFrequency);

                            // An unrecognized frequency is shown as MedicationForm.OTHER.
                            cell.previousFrequencyView.setText( ( previousFreqType == null ) ? MedicationForm.OTHER.getLocaleString() : previousFreqType.getLocaleString() );
                            cell.currentFrequencyView.setText( ( currentFreqType == null ) ? MedicationForm.OTHER.getLocaleString() : currentFreqType.getLocaleString() );
                        }

                        // Html.fromHtml renders any markup in the frequency description, and the
                        // two newlines separate it from the generic text.
                        if ( newMed.frequencyDesc != null)
                        {
                            //  append the instructions to the instructions view

                            cell.instructionsView.setText( Html.fromHtml(String.format("%s", newMed.frequencyDesc) ) );
                            cell.instructionsView.append("\n\n");
                        }

                        // Builds the same effective-date text as the reduced layout, using the
                        // change date and the stop date of the new change.
                        if( newMed.stopDate != null )
                        {
                            cell.dateLabel.setText( String.format( cell.getResources().getString( R.string.label_gb_temp_med_update_effective_on ),
                                    DateUtils.formatDateForDisplay( newMed.changeDate ),
                                    String.valueOf( DateUtils.daysBetween( newMed.changeDate, newMed.stopDate ) )));
                        }
                        else
                        {
                            cell.dateLabel.setText( String.format( cell.getResources().getString( R.string.label_gb_med_update_effective_on ),
                                    DateUtils.formatDateForDisplay(newMed.changeDate )));
                        }

                        // build and add the generic instructions

                        String genericInstructions = cell.getResources().getString( R.string.label_gb_med_instructions_message );
                        // Appended last in both layouts, after any patient instructions.
                        cell.instructionsView.append(genericInstructions);
                    }
                }

                // The medication-adjustment cell is returned whether or not any fields were
                // filled.
                view = cell;
            }
                break;

            case ROW_GENERIC_TYPE:
            {
                // Generic rows are used for message items that are not medication adjustments, so
                // item.message is non-null here.
                HistoryItem item = this.itemsByDate.get(this.selectedDate)
                        .items.get(position - NONHISTORY_ITEM_COUNT);

                GenericHistoryCell cell = (GenericHistoryCell) LayoutInflater.from(context)
                        .inflate(R.layout.view_history_cell_generic, parent, false);

                Message message = item.message;

                // set the date in the header

                if( DateUtils.isToday( message.createDtm ) )
                {
                    // Messages created today show the "Today" label instead of a date.
                    cell.dateLabel.setText( cell.getResources().getString( R.string.label_gb_today ) );
                }
                else
                {
                    // Uses the pattern MMM dd in the default time zone. For example, a message
                    // from 5 March shows as "Mar 05" in an English locale.
                    cell.dateLabel.setText( new LocalDate( message.createDtm.getTime() ).toString( "MMM dd" ) );
                }

                // set the message contents in the cell
                // start with an empty title because some options don't have a title

                String title = "";
                // If the type is unrecognized, these defaults are kept: empty title and body, no
                // icon and the layout's header background.
                String body = "";
                Integer iconId = null;

                // This lookup ignores case, unlike the exact-name check in getItemViewType.
                HomeNotificationType notificationType =
                        EnumUtils.valueOfIgnoreCase(HomeNotificationType.class, message.messageType);

                if( notificationType != null )
                {
                    // set the color of the top bar

                    int colorResId = Priority.getColorForPriority( notificationType.getMessageTypePriority() );

                    // The dimensions are truncated to whole pixels before being used as corner
                    // radii.
                    final int topRightRadius = (int)cell.getResources().getDimension(
                            R.dimen.card_fragment_border_corner_top_right_radius );
                    final int topLeftRadius = (int)cell.getResources().getDimension(
                            R.dimen.card_fragment_border_corner_top_left_radius );

                    // The array holds x/y pairs for the top-left, top-right, bottom-right and
                    // bottom-left corners. Only the top corners are rounded, so the header sits
                    // flush on the card body.
                    float radii[] = { topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, 0, 0, 0, 0 };

                    GradientDrawable gradient = new GradientDrawable();
                    gradient.setColor( cell.getResources().getColor( colorResId ) );
                    gradient.setCornerRadii( radii );

                    // The background is rebuilt for every cell, so each header gets its own
                    // drawable.
                    cell.headerContainer.setBackground( gradient );

                    // set the icon for the left hand corner of the top bar
                    // leave it out if the enum didn't map to an icon

                    title = notificationType.toString();
                    // The title and icon come from the enum constant, not from the message text.
                    iconId = notificationType.getIconResId();

                    // add the body for the message

                    switch( notificationType )
                    {
                        // The two <br> tags become two line breaks when the body goes through
                        // Html.fromHtml below.
                        case HCM:
                        {
                            // pad the body by inserting extra rows after the message
                            body = message.messageContent + "<br><br>";
                            break;
                        }

                        case HRT:
                        {
                            // Built by MedicationParser.formatPaReading from the whole message
                            // rather than message.messageContent.
                            body = MedicationParser.formatPaReading( message );
                            break;
                        }

                        // A content string defined on the type takes priority over the message's
                        // own content.
                        default:
                        {
                            // use the type's content string if it has one, otherwise the message body
                            body = ( notificationType.getContentResourceString() == null )
                                    ? message.messageContent : notificationType.getContentResourceString() ;
                            break;
                        }
                    }
                }

                // a null icon id means the type was not recognized, so no icon is shown

                if( iconId != null)
                {
                    // SRC_ATOP paints white over the icon's opaque pixels and keeps its shape.
                    cell.iconView.setImageResource(iconId);
                    cell.iconView.setColorFilter( cell.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP );
                }

                // set the title (the no icon case shows no title)

                cell.titleView.setText(title);

                // Tags that Html.fromHtml does not handle itself are passed to HtmlListTagHandler.
                Html.TagHandler listTagHandler = new HtmlListTagHandler();
                cell.bodyView.setText( Html.fromHtml( body, null, listTagHandler ));

                view = cell;
            }
            break;

            // getItemViewType returns only the six ids handled above or throws, so with the
            // current ids this branch is not reached.
            default:
            {
                // requested type was not found

                throw new RuntimeException("Unsupported history view type at position " + position);
            }
        }

        // Every handled branch assigns view before reaching here.
        return view;
    }
}
