/*
 * Mediates between the editor view and the model: it builds a number range from the view's fields,
 * validates it, saves or deletes it through the model, and then asks the view to refresh or shows
 * a localized error. The view is held only weakly, so each action first checks that it is still
 * reachable and otherwise does nothing. A dirty flag tracks unsaved edits and reports changes to
 * the view; when the editor is activated while clean, the model is reloaded and the selection is
 * looked up again by name. Saving runs under a busy indicator, and server RequestExceptions are
 * mapped to messages by matching their text.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor.presenter;

import com.prironix.aps.desktop.dm.numberrangesEditor.Messages;
import com.prironix.aps.desktop.dm.numberrangesEditor.model.NumberRangesModel;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.NumberRange;
import com.prironix.edp.commons.numberranges.NumberRangeCache;
import com.prironix.edp.commons.numberranges.NumberRangeScope;
import com.prironix.edp.commons.numberranges.NumberRangeStatus;
import com.prironix.edp.commons.numberranges.NumberRangeUsage;
import com.prironix.edp.commons.numberranges.RequestNumberRangeAccessor;
import com.prironix.edp.desktop.model.EDDProvider;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class NumberRangesPresenter
{
    private static final Logger LOGGER = LogManager.getLogger(NumberRangesPresenter.class);

    /**
     * Weak reference, so the presenter does not keep the view reachable; get() returns null once
     * it is collected, which is why every use checks for null.
     */
    private final WeakReference<INumberRangesEditor> m_NmbrRangesEditorRef;
    private final NumberRangesModel m_model;

    private boolean m_bDirty;

    public NumberRangesPresenter(INumberRangesEditor nmbrRangesEditor)
    {
        m_NmbrRangesEditorRef = new WeakReference<>(nmbrRangesEditor);
        // Creating the model loads all ranges at once, so an active session must exist when the
        // presenter is built.
        this.m_model = new NumberRangesModel(new RequestNumberRangeAccessor(EDPSessionManager.getActiveSession(), NumberRangeScope.all));
        m_bDirty = false;
    }

    public SortedSet<INumberRange> getNumberRanges()
    {
        return m_model.getNumberRanges();
    }

    public boolean isDirty()
    {
        return m_bDirty;
    }

    public void setDirty(boolean bDirty)
    {
        // Notifies the view only on a real change, so repeated calls to modifyAction report just
        // the first edit.
        if (bDirty != m_bDirty)
        {
            m_bDirty = bDirty;

            INumberRangesEditor editor = m_NmbrRangesEditorRef.get();
            if (editor != null)
            {
                editor.notifyDirtyStatusChange();
            }
        }
    }

    /**
     * Matches by name ignoring case through the model's sorted set, not by object equality.
     */
    public boolean containsNumberRange(NumberRange numberRange)
    {
        return m_model.containsNumberRange(numberRange);
    }

    public void performCreateNumberRangeAction()
    {
        INumberRangesEditor editor = m_NmbrRangesEditorRef.get();
        if (editor != null)
        {
            INumberRange newNmbrRange = editor.getNewNumberRange();
            saveNumberRangeCore(newNmbrRange);
        }
    }

    private void saveNumberRangeCore(INumberRange numberRange)
    {
        // A null range, for example when the view supplies no new range, is ignored without any
        // message.
        if (numberRange != null)
        {
            SaveRunnable saveRunnable = new SaveRunnable(numberRange);
            // showWhile runs the runnable on the calling thread and returns when it finishes; the
            // runnable stores any exception because Runnable.run cannot throw a checked one.
            BusyIndicator.showWhile(Display.getDefault(), saveRunnable);
            INumberRangesEditor editor = m_NmbrRangesEditorRef.get();
            if (editor != null)
            {
                Exception e = saveRunnable.getException();
                if (e == null)
                {
                    // The model has reloaded during the save, so the range is fetched again by
                    // name to pass the view the instance from the fresh snapshot.
                    INumberRange nr = m_model.getNumberRange(numberRange.getName());
                    editor.refresh(nr);
                }
                else
                {
                    // Only RequestException messages are mapped to specific texts; every other
                    // failure gets the generic bad-response message.
                    if (e instanceof RequestException)
                    {
                        handleSaveResponseMessage(e.getMessage());
                    }
                    else
                    {
                        editor.showErrorMessage(Messages.getInstance().getStaticText("NumberRangesPresenter_Error_BadResponse"));
                    }
                }
            }
        }
    }

    private void handleSaveResponseMessage(String strMessage)
    {
        // A null or empty message shows nothing. Otherwise the text is matched by prefix: a
        // message beginning "Invalid Value for Parameter" shows the invalid-value text, the
        // overlap prefix shows the overlap text, and anything else falls back to the unknown-error
        // text.
        if ((strMessage != null) && (!strMessage.isEmpty()))
        {
            String strDisplayMessage = Messages.getInstance().getStaticText("NumberRangesEditor_ErrorDialog_Unknown_Error");
            if (strMessage.startsWith("Number Range overlap other Number Ranges for key:"))
            {
                strDisplayMessage = Messages.getInstance().getStaticText("NumberRangesPresenter_Error_NumberRangesOverlap_ServerResponse");
            }
            else if (strMessage.startsWith("Invalid Value for Parameter"))
            {
                strDisplayMessage = Messages.getInstance().getStaticText("NumberRangesEditor_ErrorDialog_Invalid_Error");
            }
            INumberRangesEditor editor = m_NmbrRangesEditorRef.get();
            if (editor != null)
            {
                editor.showErrorMessage(strDisplayMessage);
            }
        }
    }

    private void showBadResponseError()
    {
        INumberRangesEditor editor = m_NmbrRangesEditorRef.get();
        if (editor != null)
        {
            editor.showErrorMessage(Messages.getInstance().getStaticText("NumberRangesPresenter_Error_BadResponse"));
        }
    }


    /**
     * Deletes the view's selected range; with no selection nothing happens.
     */
    public void performDeleteNumberRangeAction()
    {
        INumberRangesEditor editor = m_NmbrRangesEditorRef.get();
        if (editor != null)
        {
            INumberRange selectedNmbrRange = editor.getSelectedNumberRange();
            if (selectedNmbrRange != null)
            {
                try
                {
                    // The model reloads after the delete, so refresh() without a range lets the
                    // view rebuild from the new snapshot.
                    m_model.deleteNumberRange(selectedNmbrRange);
                    editor.refresh();
                }
                catch (Exception e)
                {
                    // Any failure, whatever its type, is logged and reported with the same generic
                    // message.
                    LOGGER.error(e);
                    showBadResponseError();
                }
            }
        }
    }

    public void performSaveAction()
    {
        // canSave reads the view's fields once for validation, and the save then reads them a
        // second time to build the range it stores.
        String strErrorMessage = canSave();
        if (strErrorMessage == null)
        {
            saveNumberRangeCore(getNumberRangeFromEditor());
        }
        else
        {
            INumberRangesEditor editor = m_NmbrRangesEditorRef.get();
            if (editor != null)
            {
                editor.showErrorMessage(strErrorMessage);
            }
        }
    }

    /**
     * Copies the current field values into a new NumberRange, or returns null when the view is no
     * longer reachable.
     */
    private INumberRange getNumberRangeFromEditor()
    {
        INumberRangesEditor nmbrRangeEditor = m_NmbrRangesEditorRef.get();
        if (nmbrRangeEditor != null)
        {
            // Get the data from the number range editor
            String strName = nmbrRangeEditor.getName();
            String strPrefix = nmbrRangeEditor.getPrefix();
            int iPadding = nmbrRangeEditor.getPadding();
            String strSuffix = nmbrRangeEditor.getSuffix();
            NumberRangeUsage usage = nmbrRangeEditor.getUsage();
            String strKey = nmbrRangeEditor.getKey();
            String strExtractExpression = nmbrRangeEditor.getExtractExpression();
            String strCreatePrivilege = nmbrRangeEditor.getCreatePrivilege();
            String strWritePrivilege = nmbrRangeEditor.getWritePrivilege();
            String strDeletePrivilege = nmbrRangeEditor.getDeletePrivilege();
            String strTemplatePrivilege = nmbrRangeEditor.getTemplatePrivilege();

            long lFirstNmbr = nmbrRangeEditor.getFirstNumber();
            long lLastNmbr = nmbrRangeEditor.getLastNumber();
            long lCurNmbr = nmbrRangeEditor.getCurrentNumber();

            // Note the constructor order: write privilege comes before create privilege, and the
            // status is always set to valid.
            return new NumberRange(strName, strKey, lFirstNmbr, lLastNmbr, lCurNmbr, strPrefix,
                                   strSuffix, iPadding, strExtractExpression, strWritePrivilege, strCreatePrivilege,
                                   strDeletePrivilege, strTemplatePrivilege, usage, NumberRangeStatus.valid);
        }
        return null;
    }

    public void modifyAction()
    {
        // Called on each edit; setDirty makes sure the view hears about it only once.
        setDirty(true);
    }

    /**
     * Returns the localized message of the first rule the range breaks, or null when all pass.
     * Rules run in this order: name set, optional duplicate name ignoring case, key set, reserved
     * key, usage set, extract expression compiles, numeric bounds unless padding is negative, no
     * overlap. A null range throws IllegalArgumentException.
     */
    public String checkNumberRangeValid(INumberRange numberRange, boolean bCheckIfNameAlreadyExists)
    {
        // Check the parameters
        if (numberRange == null)
        {
            throw new IllegalArgumentException("Number range may not be null!");
        }

        // Name must be set
        if ((numberRange.getName() == null) || (numberRange.getName().trim().isEmpty()))
        {
            return Messages.getInstance().getStaticText("NumberRangesPresenter_Error_EmptyName");
        }

        // Check if name already exists
        if ((bCheckIfNameAlreadyExists) && (doesNameExist(numberRange.getName())))
        {
            return Messages.getInstance().getStaticText("NumberRangesPresenter_Error_NameAlreadyExists");
        }

        // Key must be set
        if ((numberRange.getKey() == null) || (numberRange.getKey().trim().isEmpty()))
        {
            return Messages.getInstance().getStaticText("NumberRangesPresenter_Error_EmptyKey");
        }

        // Check if key equals universal;	only for universal number range and for universal attachment is the key 'universal' allowed
        if (!(numberRange.getName().equals("universal") || numberRange.getName().equals("universal attachment")))
        {
            if (numberRange.getKey().equalsIgnoreCase("universal"))
            {
                return Messages.getInstance().getStaticText("NumberRangesPresenter_Error_InvalidKey");
            }
        }

        // Usage must be set
        if (numberRange.getNumberRangeUsage() == null)
        {
            return Messages.getInstance().getStaticText("NumberRangesPresenter_Error_UsageNotSet");
        }

        //Extract Expression must be a valid regular expression
        if (numberRange.getExtractExpression() != null && !numberRange.getExtractExpression().isEmpty() )
        {
            try
            {
                Pattern.compile( numberRange.getExtractExpression() );
            }
            catch( PatternSyntaxException e)
            {
                    return Messages.getInstance().getStaticText("NumberRangesPresenter_Error_ExtractExpressionInvalid");

            }
        }

        // A negative padding marks a number range of type evaluate only
        if (numberRange.getPadding() >= 0)
        {
            // Minimum number must be set
            if (numberRange.getFirstNumber() < 0L)
            {
                return Messages.getInstance().getStaticText("NumberRangesPresenter_Error_MinimalNumber_Not_Set");
            }

            // Maximum number must be set
            if (numberRange.getLastNumber() < 1L)
            {
                return Messages.getInstance().getStaticText("NumberRangesPresenter_Error_MaximumNumber_Not_Set");
            }

            // Check min <= max
            if (numberRange.getFirstNumber() > numberRange.getLastNumber())
            {
                return Messages.getInstance().getStaticText("NumberRangesPresenter_Error_Min_Higher_Than_Max");
            }
            // Check if currentNumber is set to a value that is outside the numberrange
            if (numberRange.getCurrentNumber() != 0L)
            {
                if (numberRange.getCurrentNumber() != -1L)
                {
                    if ((numberRange.getFirstNumber() > numberRange.getCurrentNumber()) ||
                        (numberRange.getCurrentNumber() > numberRange.getLastNumber()))
                    {
                        return Messages.getInstance().getStaticText("NumberRangesPresenter_Error_CurNumber_Not_In_Range");
                    }
                }
            }
        }

        // Check if number range overlaps with other number ranges
        String strOverlappingNumberRangeName = checkForNumberRangeOverlapping(numberRange);
        if (strOverlappingNumberRangeName != null)
        {
            return Messages.getInstance().getStaticText("NumberRangesPresenter_Error_NumberRangesOverlap", new Object[] {strOverlappingNumberRangeName});
        }

        return null;
    }

    private boolean doesNameExist(String strName)
    {
        // Works on the model's copy of the set; the name is known to be non-null because the
        // empty-name check runs first.
        Set<INumberRange> existingNumberRanges = m_model.getNumberRanges();
        for (INumberRange nrToCheck : existingNumberRanges)
        {
            if (strName.equalsIgnoreCase(nrToCheck.getName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the name of the first conflicting range in name order, or null. A range with the
     * same name ignoring case is skipped, so an edited range is not compared with its own stored
     * version. Only ranges with the same key ignoring case and the same usage are compared.
     */
    private String checkForNumberRangeOverlapping(INumberRange numberRange)
    {
        // Check if the range overlaps another range with the same key and usage
        long lMin = numberRange.getFirstNumber();
        long lMax = numberRange.getLastNumber();

        Set<INumberRange> existingNumberRanges = m_model.getNumberRanges();
        for (INumberRange nrToCheck : existingNumberRanges)
        {
            if (!numberRange.getName().equalsIgnoreCase(nrToCheck.getName()))
            {
                if (numberRange.getKey().equalsIgnoreCase(nrToCheck.getKey()))
                {
                    if (numberRange.getNumberRangeUsage() == nrToCheck.getNumberRangeUsage())
                    {
                        // A negative padding marks a number range of type evaluate only
                        if (numberRange.getPadding() >= 0)
                        {
                            long lOtherMinimum = nrToCheck.getFirstNumber();
                            long lOtherMaximum = nrToCheck.getLastNumber();
                            if (nrToCheck.getPadding() >= 0)
                            {
                                // Return the name of the existing range for the error message
                                if (((lMin >= lOtherMinimum) && (lMin <= lOtherMaximum)) || // min of new range lies within the existing range
                                    ((lMax >= lOtherMinimum) && (lMax <= lOtherMaximum)) || // max of new range lies within the existing range
                                    ((lMin <= lOtherMinimum) && (lMax >= lOtherMaximum)) || // existing range lies within the new range
                                    ((lMin >= lOtherMinimum) && (lMax <= lOtherMaximum))) // new range lies within the existing range
                                {
                                    // Also check for suffix and prefix
                                    if (equalsPrefixAndSuffix(numberRange, nrToCheck))
                                    {
                                        return nrToCheck.getName();
                                    }
                                }
                            }
                        }
                        else
                        {
                            // A numbered range never conflicts with an evaluate-only one, and two
                            // evaluate-only ranges conflict whatever their bounds if prefix and
                            // suffix match.
                            if (nrToCheck.getPadding() < 0)
                            {
                                // Both are evaluate only ranges, so only prefix and suffix are compared
                                if (equalsPrefixAndSuffix(numberRange, nrToCheck))
                                {
                                    return nrToCheck.getName();
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private boolean equalsPrefixAndSuffix(INumberRange range, INumberRange otherRange)
    {
        // Both parts are compared ignoring case; a null prefix or suffix on the other range counts
        // as different because equalsIgnoreCase(null) returns false.
        if ((range.getSuffix().equalsIgnoreCase(otherRange.getSuffix())) && (range.getPrefix().equalsIgnoreCase(otherRange.getPrefix())))
        {
            return true;
        }
        return false;
    }

    /**
     * Wraps one save so it can run under BusyIndicator, keeping any exception for the caller to
     * read after showWhile returns.
     */
    private class SaveRunnable implements Runnable
    {
        private Exception m_exception;
        private final INumberRange m_NumberRange;

        public SaveRunnable(INumberRange numberRange)
        {
            m_NumberRange = numberRange;
        }

        @Override
        public void run()
        {
            try
            {
                m_model.saveNumberRange(m_NumberRange);
            }
            catch (Exception e)
            {
                // Stored instead of thrown; getException returns null when the save succeeded.
                m_exception = e;
            }
        }


        public Exception getException()
        {
            return m_exception;
        }
    }

    public String canSave()
    {
        // Builds the range fresh from the view each time, so the result reflects the current field
        // values.
        INumberRange nr = getNumberRangeFromEditor();
        if (nr == null)
        {
            // The view must still be reachable; unlike the other actions, this path throws instead
            // of doing nothing.
            throw new RuntimeException("Number range editor does not exist.");
        }
        // The name check is off, so saving a range whose name already exists is not rejected by
        // that rule.
        return checkNumberRangeValid(nr, false);
    }

    public String[] getExistingNumberRangeKeys()
    {
        //Get the number range cache of the active session
        NumberRangeCache generalNumberRangeCache = EDPSessionManager.getActiveSession().getNumberRangeCache();
        // Keys come from the session's cache for the current EDD, not from the model's snapshot.
        List<String> existingNRKeys = generalNumberRangeCache.getExistingNumberRangeKeys(EDDProvider.getInstance().getEDD());
        return existingNRKeys.toArray(new String[existingNRKeys.size()]);
    }

    /**
     * Reloads only when there are no unsaved edits, so the view's pending changes are never
     * overwritten by fresh data.
     */
    public void handleActivatedNumberRangeEditor()
    {
        // Check if number range editor is dirty
        if (!m_bDirty)
        {
            INumberRangesEditor editor = m_NmbrRangesEditorRef.get();
            if (editor != null)
            {
                // The selection is captured before the reset because the reload replaces every
                // instance; looking it up by name afterwards gives null if that range no longer
                // exists.
                INumberRange curNumberRange = editor.getSelectedNumberRange();
                m_model.resetNumberRanges();
                if (curNumberRange != null)
                {
                    curNumberRange = m_model.getNumberRange(curNumberRange.getName());
                }
                editor.refresh(curNumberRange);
            }
        }
    }
}
