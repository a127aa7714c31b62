/*
 * Supplies the icon and text for each column of a JobProtocol row. Column 0 shows an icon chosen
 * from the protocol's severity. Column 1 shows the logged time as day.month.year
 * hour:minute:second in the default time zone. Column 2 shows the message. Any other column, or
 * any element that is not a JobProtocol, yields an empty string and no image. Icons are fetched
 * from the shared EDPImageRegistry by fixed keys. isLabelProperty returns false, so JFace does not
 * relabel rows on property changes.
 */
package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.commons.jobs.JobMessageSeverity;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.model.JobProtocol;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * <code>LabelProvider</code> for <code>JobProtocol</code> objects as 
 * well as for <code>JobProtocolsContentProvider</code>.
 * It provides both, images (icons) as well as text values.
 *
 */
@SuppressWarnings({"PMD.AvoidDuplicateLiterals", "PMD.CommentRequired"})
public class JobProtocolsLabelProvider implements ITableLabelProvider {
    
	// Vector is a synchronized List, so add and remove from different threads do not corrupt it.
	private List<ILabelProviderListener> m_Listeners = new Vector<ILabelProviderListener>();

   /**
    * Konstruktor
    */
    public JobProtocolsLabelProvider() {
        super();
    }

    @Override
    public String getColumnText(Object element, int iColumnIndex) {
        // Empty by default, so unknown columns and non-protocol elements render as blank cells
        // instead of null.
        String strValue = "";
        if (element instanceof JobProtocol) {
            JobProtocol jobProtocol = (JobProtocol) element;
            switch (iColumnIndex) {
            case 1:
                Date logged = jobProtocol.getLogged();
                // Calendar.getInstance uses the default time zone and locale, so the shown time is
                // the logged instant in the local zone.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(logged);
                strValue = getValueByCalendar(calendar);
                break;
            case 2:
                strValue = jobProtocol.getMessage();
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

        if (element instanceof JobProtocol) {
            
            JobProtocol jobProtocol = (JobProtocol) element;
            
            if (iColumnIndex == 0) {
                EDPImageRegistry registry = EDPImageRegistry.getInstance();
                String strSeverity = jobProtocol.getSeverity();
                try {
                    // The severity is upper-cased before lookup, so "warn" matches WARN. A null
                    // severity or an unknown name throws here and is caught below, which leaves
                    // the cell without an icon.
                    JobMessageSeverity select = JobMessageSeverity.valueOf(strSeverity.toUpperCase());
                    switch (select) {
                    case INFO:
                        image = registry.getImage("InfoIcon");
                        break;
                    case WARN:
                        image = registry.getImage("WarnIcon");
                        break;
                    case ERROR:
                        image = registry.getImage("ErrorIcon");
                        break;
                    case DEBUG:
                        image = registry.getImage("DebugIcon");
                        break;
                    // Any other JobMessageSeverity constant gets no icon.
                    default:
                        // Nothing to do in here
                        break;
                    }
                }
                catch (Exception exc) {
                    // Any failure in parsing the severity or loading the image gives no icon
                    // instead of an exception in the table painting.
                    image = null;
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
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    @Override
    public void dispose() {
        // Nothing to do in here
    }
    
    // Builds a zero-padded text without a formatter object. MONTH is zero-based, so a month index
    // of 2 becomes "3" and then "03". An hour of 9 becomes "09". The year is printed unpadded.
    private String getValueByCalendar(Calendar calendar) {

        int iYear = calendar.get(Calendar.YEAR);

        String strMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        if (strMonth.length() < 2) {
            strMonth = "0" + strMonth;
        }

        String strDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (strDay.length() < 2) {
            strDay = "0" + strDay;
        }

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

        String strValue = strDay + "." + strMonth + "." + iYear + " " + strHour + ":" + strMin + ":" + strSec;
        
        return strValue;
    }
}
