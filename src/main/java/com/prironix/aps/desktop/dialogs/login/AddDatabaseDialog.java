/*
 * Lets the user enter the address of a database server, turns it into a URI and tests it with a
 * database-info request before accepting it. The OK button stays disabled while the field is
 * empty. okPressed normalizes the text, and okPressedCore parses it and calls validateURI, which
 * runs the request under a busy cursor and sorts the outcome into VALIDATED, CANCELED or FAILED.
 * VALIDATED stores the URI for getURI and closes with OK, CANCELED closes with CANCEL, and FAILED
 * keeps the dialog open with an error shown in the title area.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.clientsession.exceptions.EDPCertificateTrustException;
import com.prironix.edp.clientsession.exceptions.EDPCertificateValidityException;
import com.prironix.edp.clientsession.exceptions.EDPSSLPeerUnverifiedException;
import com.prironix.edp.clientsession.requests.implementations.db.GetDBInfoRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddDatabaseDialog extends SsyTitleAreaDialog
{
    private static final Logger LOGGER = LogManager.getLogger();

    private static final Pattern PATTERN_URL = Pattern.compile("^(\\S+://)?(\\S+)$");
    /**
     * Prefixed when the user typed no scheme.
     */
    private static final String HTTPS_SCHEME_PART = "https://";

    // Widgets
    private Text m_txtURL;

    // Data
    private URI m_URI;


    public AddDatabaseDialog(Shell shell)
    {
        super(shell);
    }

    /**
     * Null until validateURI succeeds; read it only after the dialog has returned OK.
     */
    public URI getURI()
    {
        return m_URI;
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);

        shell.setData("TEST_COMP_NAME", "AddDatabaseDialog_Shell");
        shell.setText(Messages.getInstance().getStaticText("AddDatabaseDialog_shelltitle"));
    }

    @Override
    protected Control createContents(Composite cmpParent)
    {
        Control control = super.createContents(cmpParent);

        setTitle(Messages.getInstance().getStaticText("AddDatabaseDialog_title"));
        setTitleImage(APSImageRegistry.getInstance().getImage("AddDatabaseDialogImage"));
        setMessage(Messages.getInstance().getStaticText("AddDatabaseDialog_message"));
        // OK starts disabled because the field starts empty, and the modify listener added in
        // createDialogArea enables it once text is typed. This has to follow super.createContents,
        // which creates the button.
        getButton(IDialogConstants.OK_ID).setEnabled(false);

        return control;
    }

    @Override
    protected Control createDialogArea(Composite cmpParent)
    {
        Composite cmpDialogArea = createCompositeMain(cmpParent, 2);

        Label lblURL = new Label(cmpDialogArea, SWT.NONE);
        lblURL.setText(Messages.getInstance().getStaticText("AddDatabaseDialog_label_url"));

        m_txtURL = new Text(cmpDialogArea, SWT.BORDER | SWT.SINGLE);
        m_txtURL.setData("TEST_COMP_NAME", "AddDatabaseDialog_Text_URL");
        m_txtURL.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_txtURL.addModifyListener(new ModifyListener () {
            @Override
            public void modifyText(ModifyEvent evt) {
                // Only emptiness is checked here; whether the text is a usable address is decided
                // in okPressed.
                getButton(IDialogConstants.OK_ID).setEnabled(!m_txtURL.getText().isEmpty());
            }
        });

        return cmpDialogArea;
    }

    @Override
    protected void okPressed()
    {
        String strURL = m_txtURL.getText();
        Matcher matcherURL = PATTERN_URL.matcher(strURL);

        // Whitespace anywhere makes the match fail, which shows the invalid-URL message without
        // contacting any server.
        if (matcherURL.matches())
        {
            StringBuilder sbURI = new StringBuilder();
            String strSchemePart = matcherURL.group(1);
            String strRelativeURLPart = matcherURL.group(2);

            int iRelativeURLPartLength = strRelativeURLPart.length();
            // Group 2 holds at least one character, so charAt never reads out of range.
            char cLastRelativeURLPartValue = strRelativeURLPart.charAt(iRelativeURLPartLength-1);

            if (strSchemePart == null)
                sbURI.append(HTTPS_SCHEME_PART);
            else
                sbURI.append(strSchemePart);

            if (cLastRelativeURLPartValue == '/')
                sbURI.append(strRelativeURLPart.substring(0, iRelativeURLPartLength-1));
            else
                sbURI.append(strRelativeURLPart);

            okPressedCore(sbURI.toString());
        }
        else
            setErrorMessage(Messages.getInstance().getStaticText("AddDatabaseDialog_errormessage_invalidurl"));
    }

    private void okPressedCore(String strURI)
    {
        try
        {
            URI uri = URI.create(strURI);
            URIValidation validation = URIValidation.NOT_VALIDATED;

            // validateURI returns VALIDATED, CANCELED or FAILED on every path, so the loop body
            // runs once.
            while (validation.equals(URIValidation.NOT_VALIDATED))
                validation = validateURI(uri);

            switch (validation)
            {
                case VALIDATED:
                {
                    // The return code is set before closing so the caller of open sees OK and can
                    // then read getURI.
                    setReturnCode(Dialog.OK);
                    close();
                    break;
                }
                case CANCELED:
                {
                    // CANCELED closes the whole dialog, so the caller sees the same result as a
                    // Cancel click.
                    setReturnCode(Dialog.CANCEL);
                    close();
                    break;
                }
                case FAILED: // error message will be set by validateURI
                case NOT_VALIDATED: // cannot happen
                default:
                    break;
            }
        }
        catch (IllegalArgumentException e)
        {
            LOGGER.error(e);
            setErrorMessage(Messages.getInstance().getStaticText("AddDatabaseDialog_errormessage_invalidurl"));
        }
    }

    private URIValidation validateURI(URI uri)
    {
        // A new runnable for each check, so the success flag and exception never carry over from
        // an earlier attempt.
        final GetDatabaseInfoRequestRunnable runnable = new GetDatabaseInfoRequestRunnable(uri);

        // BusyIndicator.showWhile runs the request synchronously on the UI thread with a busy
        // cursor, so the dialog does not respond until the request finishes or fails.
        BusyIndicator.showWhile(getShell().getDisplay(), runnable);

        if (runnable.isSuccessful())
        {
            // URI is OK
            m_URI = uri;
            return URIValidation.VALIDATED;
        }
        else
        {
            final Exception certException = runnable.getException();

            // Provide more details for already existing certificates
            if (certException == null)
            {
                // With no exception there is nothing to classify; FAILED is returned without a new
                // error message, so the title area keeps whatever it showed before.
                LOGGER.warn("Request failed but exception was -null-");
                return URIValidation.FAILED;
            }

            // The trust and validity exceptions are matched as the cause of the thrown exception;
            // the peer-unverified one is matched as the exception itself.
            // A refused certificate keeps the dialog open with its message.
            if (certException.getCause() instanceof EDPCertificateTrustException)
            {
                setErrorMessage(Messages.getInstance().getStaticText("AddDatabaseDialog_errormessage_notrustedcertificate"));
                return URIValidation.FAILED;
            }

            // These cases end in CANCELED, which closes the dialog with CANCEL and shows no
            // message of its own.
            if (certException.getCause() instanceof EDPCertificateValidityException ||
                certException instanceof EDPSSLPeerUnverifiedException)
            return URIValidation.CANCELED;

            // More general cases
            final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();

            // When the active session has a proxy enabled, the popup text is filled in with that
            // proxy's host and port.
            if (sessionInfo.isProxyEnabled())
                SsyMessageDialog.openError(getShell(),
                                           Messages.getInstance().getStaticText("AddDatabaseDialog_errortitle_adddatabasefailed"),
                                           Messages.getInstance().getStaticText("AddDatabaseDialog_errormessage_adddatabasewithproxyfailed",
                                                                                new Object[] {sessionInfo.getProxyHost(), sessionInfo.getProxyPort()}));
            else
                SsyMessageDialog.openError(getShell(),
                                           Messages.getInstance().getStaticText("AddDatabaseDialog_errortitle_adddatabasefailed"),
                                           Messages.getInstance().getStaticText("AddDatabaseDialog_errormessage_adddatabasefailed"));

            // After the popup, the title area also shows a not-available message while the dialog
            // stays open for another try.
            setErrorMessage(Messages.getInstance().getStaticText("AddDatabaseDialog_errormessage_databasenotavailable"));
            return URIValidation.FAILED;
        }
    }

    @Override
    protected void restoreDialogState(ISsyViewSettings ssyDialogSettings)
    {
    }

    @Override
    protected void persistDialogState(ISsyViewSettings ssyDialogSettings)
    {
    }

    /**
     * Outcome of one check: okPressedCore closes the dialog on VALIDATED or CANCELED and leaves it
     * open otherwise.
     */
    private enum URIValidation
    {
        VALIDATED,
        NOT_VALIDATED,
        CANCELED,
        FAILED
    }

    /**
     * Carries the request into BusyIndicator.showWhile and holds its result for validateURI to
     * read afterwards.
     */
    private static final class GetDatabaseInfoRequestRunnable implements Runnable
    {
        private Exception m_exception;
        private final URI m_URI;
        private boolean m_bSuccessful;

        private GetDatabaseInfoRequestRunnable(URI uri)
        {
            m_URI = uri;
            m_bSuccessful = false;
            m_exception = null;
        }

        public boolean isSuccessful()
        {
            return m_bSuccessful;
        }

        public Exception getException()
        {
            return m_exception;
        }

        @Override
        public void run()
        {
            final GetDBInfoRequest request = new GetDBInfoRequest(m_URI, EDPSessionManager.getActiveSession());

            request.setForceCertificateErrorResolving(true);

            try
            {
                // Every Exception is caught and kept instead of thrown, so a failed request does
                // not escape showWhile, and validateURI decides the outcome from isSuccessful and
                // getException.
                request.run();
                m_bSuccessful = true;
            }
            catch (Exception e)
            {
                m_exception = e;
                m_bSuccessful = false;
            }
        }
    }
}
