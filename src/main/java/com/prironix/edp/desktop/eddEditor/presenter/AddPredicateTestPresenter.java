/*
 * Turns the choices made in the add-predicate-test dialog into a new predicate test object.
 * validateNewPredicate reads the selected test type from the dialog's type combo. It then builds
 * the matching predicate against the PredicatePresenter's PredicateManager, using that type's text
 * fields, match-mode combos and check boxes, and stores it for the caller to fetch with getNew. A
 * reference to another named predicate is first checked for circular references against the
 * predicate being edited; if one is found, InvalidArgumentException is thrown and nothing is
 * built. Before the first successful call, getNew returns null.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.common.InvalidArgumentException;
import com.prironix.edp.commons.edd.definition.model.PredicateManager;
import com.prironix.edp.commons.edd.definition.predicates.AbstractPredicate;
import com.prironix.edp.commons.edd.definition.predicates.AndPredicate;
import com.prironix.edp.commons.edd.definition.predicates.FalsePredicate;
import com.prironix.edp.commons.edd.definition.predicates.HasPrivilegePredicate;
import com.prironix.edp.commons.edd.definition.predicates.HasReferencedPrivilegePredicate;
import com.prironix.edp.commons.edd.definition.predicates.IsMemberOfGroupPredicate;
import com.prironix.edp.commons.edd.definition.predicates.IsMemberOfReferencedGroupPredicate;
import com.prironix.edp.commons.edd.definition.predicates.IsReferencedUserPredicate;
import com.prironix.edp.commons.edd.definition.predicates.MatchContentPredicate;
import com.prironix.edp.commons.edd.definition.predicates.MatchContentPredicate.MatchNodeContentMode;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateReferencePredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.commons.edd.definition.predicates.NotPredicate;
import com.prironix.edp.commons.edd.definition.predicates.OrPredicate;
import com.prironix.edp.commons.edd.definition.predicates.TruePredicate;
import com.prironix.edp.desktop.eddEditor.AddPredicateTestDialog;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class AddPredicateTestPresenter
{
    // ---------------------------------------------------------------------------------
    private final NamedPredicateWrapper m_ActivePredicate;
    private final PredicatePresenter m_PredicatePresenter;
    private final AddPredicateTestDialog m_AddPredicateTestDialog;
    /**
     * Result of the last successful validateNewPredicate call; a call that throws leaves the
     * previous value in place, because each case assigns only after every step that can fail.
     */
    private AbstractPredicate m_NewPredicateTest;
    /**
     * Looked up once, when the class is loaded.
     */
    private static String CIRCULAR_REF_ERROR = EDDEditorMessages.getInstance().getStaticText("AddPredicateTestDialog_circularreferenceerror");

    // ---------------------------------------------------------------------------------
    public AddPredicateTestPresenter( PredicatePresenter predicatePresenter,
                                      AddPredicateTestDialog addPredicateTestDialog,
                                      NamedPredicateWrapper activePredicate )
    {
        m_ActivePredicate = activePredicate;
        m_AddPredicateTestDialog = addPredicateTestDialog;
        m_PredicatePresenter = predicatePresenter;
        m_NewPredicateTest = null;
    }

    // ---------------------------------------------------------------------------------
    public AbstractPredicate getNew()
    {
        return m_NewPredicateTest;
    }

    // ---------------------------------------------------------------------------------
    public NamedPredicateWrapper getActivePredicate()
    {
        return m_ActivePredicate;
    }

    // ---------------------------------------------------------------------------------
    public void validateNewPredicate()
        throws InvalidArgumentException
    {
        // Only the first element of the type combo's selection is used, and it must be a
        // PredicateTestType.
        StructuredSelection sel = (StructuredSelection)m_AddPredicateTestDialog.getComboPredicateType();
        PredicateTestType selTestType = (PredicateTestType)sel.getFirstElement();

        PredicateManager predicateManager = m_PredicatePresenter.getManager();
        // If the selected type matches none of the cases below, m_NewPredicateTest is left
        // unchanged.
        switch( selTestType )
        {
            // The logical combinators and the constant true and false tests are created with just
            // the manager; no operands are taken from the dialog here.
            case AndPredicate:
            {
                m_NewPredicateTest = new AndPredicate( predicateManager );
                break;
            }
            case OrPredicate:
            {
                m_NewPredicateTest = new OrPredicate( predicateManager );
                break;
            }
            case NotPredicate:
            {
                m_NewPredicateTest = new NotPredicate( predicateManager );
                break;
            }
            case TruePredicate:
            {
                m_NewPredicateTest = new TruePredicate( predicateManager );
                break;
            }
            case FalsePredicate:
            {
                m_NewPredicateTest = new FalsePredicate( predicateManager );
                break;
            }
            case HasPrivilegePredicate:
            {
                // The privilege is taken directly from the dialog's text field.
                m_NewPredicateTest = new HasPrivilegePredicate( predicateManager,
                    m_AddPredicateTestDialog.getTextHasPrivilegePredicateTest() );
                break;
            }
            case HasReferencedPrivilege:
            {
                String strMatchContentPath = m_AddPredicateTestDialog.getTextMatchContentPath();
                // Builds the test from a content path, then copies the chosen match mode and the
                // must-exist flag onto it; the referenced user and referenced group cases repeat
                // these three steps with their own fields.
                HasReferencedPrivilegePredicate hasReferencedPrivilegePredicate = new HasReferencedPrivilegePredicate(
                    predicateManager, strMatchContentPath );

                IStructuredSelection selection = m_AddPredicateTestDialog.getComboHasReferencePredicateMatchMode();
                MatchNodeContentMode matchNodeContent = (MatchNodeContentMode)selection.getFirstElement();
                hasReferencedPrivilegePredicate.setMode( matchNodeContent );
                hasReferencedPrivilegePredicate.setMustExist( m_AddPredicateTestDialog.getCreateReferenceMustExist() );
                m_NewPredicateTest = hasReferencedPrivilegePredicate;
                break;
            }
            case MatchContentPredicate:
            {
                String strMatchContentPath = m_AddPredicateTestDialog.getTextHasReferencePrivilegeMatchContentPath();
                // The pattern text is compiled here, so invalid regular expression syntax throws
                // an unchecked PatternSyntaxException out of this method rather than an
                // InvalidArgumentException.
                Pattern pattern = Pattern.compile( m_AddPredicateTestDialog.getTextMatchContentPattern() );
                MatchContentPredicate matchContentPredicate = new MatchContentPredicate( predicateManager, strMatchContentPath,
                    pattern );
                // The global match flag, match mode and must-exist flag are all copied from the
                // dialog before the predicate is stored.
                matchContentPredicate.setGlobalMatch( m_AddPredicateTestDialog.getGlobalMatch() );

                IStructuredSelection selection = m_AddPredicateTestDialog.getComboPredicateMatchMode();
                MatchNodeContentMode matchNodeContent = (MatchNodeContentMode)selection.getFirstElement();
                matchContentPredicate.setMode( matchNodeContent );
                matchContentPredicate.setMustExist( m_AddPredicateTestDialog.getMustExist() );
                m_NewPredicateTest = matchContentPredicate;
                break;
            }
            case TestPredicate:
            {
                String strTrueForPredicate = m_AddPredicateTestDialog.getTrueForPredicate();

                // Asks the PredicatePresenter whether making m_ActivePredicate refer to the chosen
                // predicate would create a circular reference; if so, the method throws before
                // anything is built.
                boolean bCircularReferenceInConfig = m_PredicatePresenter.testCircularReferences( strTrueForPredicate,
                    m_ActivePredicate );

                if( bCircularReferenceInConfig )
                {
                    throw new InvalidArgumentException( CIRCULAR_REF_ERROR );
                }
                // The new test refers to the other predicate by the name entered in the dialog.
                m_NewPredicateTest = new NamedPredicateReferencePredicate( predicateManager, strTrueForPredicate );
                break;
            }
            case IsReferencedUser:
            {
                // Path, match mode and must-exist flag come from the referenced-user fields of the
                // dialog.
                String strReferencedUserPath = m_AddPredicateTestDialog.getIsReferencedUserPath();
                IsReferencedUserPredicate isReferencedUserPredicate = new IsReferencedUserPredicate( predicateManager,
                    strReferencedUserPath );

                IStructuredSelection selection = m_AddPredicateTestDialog.getComboIsReferencedUserMatchMode();
                MatchNodeContentMode matchNodeContent = (MatchNodeContentMode)selection.getFirstElement();
                isReferencedUserPredicate.setMode( matchNodeContent );
                isReferencedUserPredicate.setMustExist( m_AddPredicateTestDialog.getIsReferencedUserMustExist() );
                m_NewPredicateTest = isReferencedUserPredicate;
                break;
            }
            case IsMemberOfGroup:
            {
                // Only a group name is needed; unlike the referenced variants, there is no path,
                // match mode or must-exist flag.
                String strGroupName = m_AddPredicateTestDialog.getIsMemberOfGroupName();
                m_NewPredicateTest = new IsMemberOfGroupPredicate( predicateManager, strGroupName );
                break;
            }
            case IsMemberOfReferencedGroup:
            {
                // Built the same way as the referenced privilege test, but with the path, combo
                // and check box of the referenced-group fields.
                String strReferencedGroupNamePath = m_AddPredicateTestDialog.getIsMemberOfReferencedGroupPath();
                IsMemberOfReferencedGroupPredicate isMemberOfReferencedGroupPredicate = new IsMemberOfReferencedGroupPredicate(
                    predicateManager, strReferencedGroupNamePath );

                IStructuredSelection selection = m_AddPredicateTestDialog.getComboIsMemberOfReferencedGroupMatchMode();
                MatchNodeContentMode matchNodeContent = (MatchNodeContentMode)selection.getFirstElement();
                isMemberOfReferencedGroupPredicate.setMode( matchNodeContent );
                isMemberOfReferencedGroupPredicate.setMustExist( m_AddPredicateTestDialog.getIsMemberOfReferencedGroupMustExist() );
                m_NewPredicateTest = isMemberOfReferencedGroupPredicate;
                break;
            }
        }
    }
    // ---------------------------------------------------------------------------------

}
