/*
 * Supplies the icon and text for each column of a Job row in a table. Column 0 shows an icon for
 * the job state, and column 1 an icon for the command state. Columns 2, 7 and 8 show the
 * submitted, started and stopped times as day.month.year hour:minute:second, or stay empty when
 * that date is null. Columns 3 to 6 show the name, command, title and info, column 9 the progress
 * as text, and column 10 the submitter. Other columns and non-Job elements yield an empty string
 * and no image.
 */
package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.model.Job;
import com.prironix.edp.desktop.jm.model.JobState;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * <code>LabelProvider</code> for <code>Job</code> objects as 
 * well as for <code>JobsContentProvider</code>.
 * It provides both, images (icons) as well as text values.
 * 
 */
@SuppressWarnings({"PMD.AvoidDuplicateLiterals", "PMD.CommentRequired", "PMD.CyclomaticComplexity"})
public class JobsLabelProvider implements ITableLabelProvider {
    
	// Listeners registered by the viewer are kept in a synchronized Vector. Nothing in this class
	// reads them back.
	private final List<ILabelProviderListener> m_Listeners = new Vector<ILabelProviderListener>();

	public JobsLabelProvider() {
		super();
	}
	
	@Override
    public String getColumnText(Object element, int iColumnIndex) {
		// Starts empty so that columns 0, 1 and any unmapped column render blank.
		String strValue = "";
		if (element instanceof Job) {
		    Job job = (Job) element;
			switch (iColumnIndex) {
			case 2:
			    Date submitted = job.getSubmitted();
			    // Each date column checks for null first, because Calendar.setTime would throw on
			    // a null date. A job not yet submitted, started or stopped shows an empty cell.
			    if (submitted != null) {
		            Calendar calendar = Calendar.getInstance();
		            calendar.setTime(submitted);
		            strValue = getValueByCalendar(calendar);
			    }
			    else {
			        strValue = "";
			    }
				break;
			case 3:
				strValue = job.getName();
				break;
			case 4:
                strValue = job.getCommand();
			    break;
			case 5:
			    strValue = job.getTitle();
			    break;
			case 6:
			    strValue = job.getInfo();
			    break;
			case 7:
		        Date started = job.getStarted();
		        if (started != null) {
	                Calendar calendar = Calendar.getInstance();
	                calendar.setTime(started);
	                strValue = getValueByCalendar(calendar);
		        }
		        else {
	                strValue = "";
		        }
		        break;
			case 8:
			    Date stopped = job.getStopped();
			    if (stopped != null) {
		            Calendar calendar = Calendar.getInstance();
		            calendar.setTime(stopped);
		            strValue = getValueByCalendar(calendar);
			    }
			    else {
			        strValue = "";
			    }
			    break;
			case 9:
			    // String.valueOf turns the progress value into its plain decimal text with no unit
			    // or percent sign.
			    strValue = String.valueOf(job.getProgress());
			    break;
            case 10:
                strValue = job.getSubmittedBy();
                break;
			default:
			    // Nothing to do in here
			    break;
			}
		}
		return strValue;
	}

	@Override
    public Image getColumnImage(Object element, int iColumnIndex) {
		Image image = null;
		if (element instanceof Job) {
			// The registry is fetched for every Job element, although it is used only for columns
			// 0 and 1.
			EDPImageRegistry registry = EDPImageRegistry.getInstance();
			Job job = (Job) element;
			if (iColumnIndex == 0) {
				String strState = job.getState();
				// The state string is upper-cased, so "running" matches RUNNING. A name that is
				// not a JobState constant makes valueOf throw IllegalArgumentException, and
				// nothing in this method catches it.
				JobState state = JobState.valueOf(strState.toUpperCase());
				switch (state) {
				case READY:
					image = registry.getImage("ReadyIcon");
					break;
				case ENQUEUED:
					image = registry.getImage("EnqueuedIcon");
					break;
				case RUNNING:
					image = registry.getImage("RunningIcon");
					break;
				case SUCCESS:
					image = registry.getImage("SuccessIcon");
					break;
				case WARN:
                    image = registry.getImage("WarnIcon");
				    break;
				case ERROR:
				    image = registry.getImage("ErrorIcon");
				    break;
				// Any other JobState constant leaves the cell without an icon.
				default:
					// Nothing to do in here
					break;
				}
			}
			else if (iColumnIndex == 1) {
			    // The command state is compared ignoring case against four fixed names. Any other
			    // value leaves the image null. The calls are made on this string, so it must not
			    // be null.
			    String strCmdState = job.getCommandState();
			    if (strCmdState.equalsIgnoreCase("info")) {
			        image = registry.getImage("InfoIcon");
			    }
                else if (strCmdState.equalsIgnoreCase("warn")) {
                    image = registry.getImage("WarnIcon");
                }
                else if (strCmdState.equalsIgnoreCase("error")) {
                    image = registry.getImage("ErrorIcon");
                }
                else if (strCmdState.equalsIgnoreCase("debug")) {
                    image = registry.getImage("DebugIcon");
                }
			}
		}
		return image;
	}

	@Override
    public void addListener(ILabelProviderListener listener) {
		m_Listeners.add(listener);
	}

	@Override
    public void removeListener(ILabelProviderListener listener) {
		m_Listeners.remove(listener);
	}

	@Override
    public boolean isLabelProperty(Object element, String strProperty) {
		// Returning false tells JFace that no property change requires this label to be refreshed.
		return false;
	}

	@Override
    public void dispose() {
		// Nothing to do in here
	}
	
	// Produces the same zero-padded day.month.year hour:minute:second text as the protocol label
	// provider, using the Calendar's own zone.
	private String getValueByCalendar(Calendar calendar) {

		int iYear = calendar.get(Calendar.YEAR);
		
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, and month index 0 becomes "01"
		// after padding.
		String strMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		if (strMonth.length() < 2) {
		    strMonth = "0" + strMonth;
		}
		
		String strDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (strDay.length() < 2) {
            strDay = "0" + strDay;
        }
        
        // HOUR_OF_DAY gives a 24-hour value, so 15 stays "15" and 0 becomes "00".
        String strHour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        if (strHour.length() < 2) {
            strHour = "0" + strHour;
        }
        
        String strMin = String.valueOf(calendar.get(Calendar.MINUTE));
        if (strMin.length() < 2) {
            strMin = "0" + strMin;
        }

        String strSec = String.valueOf(calendar.get(Calendar.SECOND));
        if (strSec.length() < 2) {
            strSec = "0" + strSec;
        }

        return strDay + "." + strMonth + "." + iYear + " " + strHour + ":" + strMin + ":" + strSec;
	}
}
