/*
 * Mediates between an identifier-sources editor view and an IdentifierSourcesModel, so the view
 * holds no editing logic. The editor calls the public *Action methods on user events, and each one
 * reads the current widget values back through the editor and updates the single active source in
 * place. Switching, creating or deleting a source first resolves unsaved edits: the user either
 * saves them or they are discarded by refreshing the model. A shared dirty flag, kept on the
 * editor, tracks whether anything changed since the last save or discard. The presenter also holds
 * the translation filter state (language and usage) that the editor's translations viewer reads
 * back through getLang and getUsage.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.Messages;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierNamespaceData;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierNamespaceDataTransferObject;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourceData;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourceDataTransferObject;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourcesModel;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.Usage;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.messages.Dictionary;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;

public class IdentifierSourcesPresenter {

	private final IdentifierSourcesModel m_Model;

	/**
	 * Held weakly so that this presenter never keeps a closed editor alive. Most actions fetch the
	 * editor again and do nothing once it has been collected or dispose has cleared the reference.
	 */
	private final WeakReference< IIdentifierSourcesEditor > m_EditorRef;

	/**
	 * The source currently shown and edited. The modify actions change it in place, and a
	 * successful saveSource replaces it with the object the model returns; null means nothing is
	 * selected.
	 */
	private IdentifierSourceData m_ActiveSource;
	/**
	 * Translation filter state: ALL for the language and null for the usage mean no filtering on
	 * that axis.
	 */
	private String m_strLang;
	private Usage m_Usage;
	
    /**
     * Sentinel text shown as the first entry of both filter combos. Because it is a localized
     * text, it is compared by value against the language code the editor passes back.
     */
    public static final String ALL = Messages.getInstance().
    		getStaticText( "IdentifierSourcesEditor_SectionTranslation_Combo_Lang_All" );
    

	public IdentifierSourcesPresenter( IIdentifierSourcesEditor editor ) {
		m_Model = new IdentifierSourcesModel();
		m_EditorRef = new WeakReference<>( editor );
		m_ActiveSource = null;
		m_strLang = ALL;
		m_Usage = null;
	}

	public SortedSet< IdentifierSourceData > getSources() {
		// Sorted by name, ignoring case, into a fresh set on each call, so callers can iterate or
		// change the result without touching the model's own set.
		SortedSet< IdentifierSourceData > dataSortedSet = new TreeSet<>( new IdentifierSourceDataComparator() );
		Set< IdentifierSourceData > sourceDataSet = m_Model.getSources();
		dataSortedSet.addAll( sourceDataSet );
		return dataSortedSet;
	}

	/**
	 * Resolves unsaved edits before the selection moves, whether the selection was cleared or
	 * moved to a different source. The user either saves, which goes through the validating
	 * saveAction without forcing a reselect, or discards. Discarding refreshes the model, redraws
	 * the old source and clears the dirty flag. The new selection becomes active in every case,
	 * even when the save fails.
	 */
	public void changeSourceSelectionAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			IdentifierSourceData selectedSource = editor.getSelectedSource();
			if ( selectedSource == null ) {
				if ( m_ActiveSource != null ) {
					if ( editor.isDirty() ) {
						if ( editor.confirmChangeSource() ) {
							saveAction( false );
						} else {
							m_Model.refresh( false );
							editor.refresh( m_ActiveSource, false );
							editor.setDirty( false );
						}
					}
				}
			} else {
				if ( m_ActiveSource != null ) {
					// Compares original names so that renaming the active source, which changes
					// only getName, is not mistaken for switching to another source.
					if ( !selectedSource.getOriginalName().equals( m_ActiveSource.getOriginalName() ) ) {
						if ( editor.isDirty() ) {
							if ( editor.confirmChangeSource() ) {
								saveAction( false );
							} else {
								m_Model.refresh( false );
								editor.refresh( m_ActiveSource, false );
								editor.setDirty( false );
							}
						}
					}
				}
			}
			m_ActiveSource = selectedSource;
			editor.displaySource( m_ActiveSource );
		}
	}

	/**
	 * Before asking for a new source, any dirty active source is either saved straight through the
	 * model, which skips the name and URL checks that saveAction runs, or discarded by a model
	 * refresh. Either way the dirty flag is then cleared.
	 */
	public void createSourceAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			if ( m_ActiveSource != null ) {
				if ( editor.isDirty() ) {
					if ( editor.confirmChangeSource() ) {
						try {
							m_ActiveSource = m_Model.saveSource( m_ActiveSource );
						} catch ( RequestException ex ) {
							editor.showSaveSourceFailedErrorMessage();
						}
					} else {
						m_Model.refresh( false );
					}
					editor.setDirty( false );
				}
			}
			// A null return means the creation dialog was cancelled, and nothing is created.
			IdentifierSourceDataTransferObject newSourceDTO = editor.getNewSource();
			if ( newSourceDTO != null ) {
				try {
					Dictionary terms = new Dictionary();
					// The description is stored only under the default locale's language code and
					// usage key "info". An empty description leaves the Dictionary without terms.
					if ( !newSourceDTO.getDescription().isEmpty() ) {
						terms.setTerm( Locale.getDefault().getLanguage(), "info", newSourceDTO.getDescription() );
					}
					m_ActiveSource = m_Model.saveSource( new IdentifierSourceData( newSourceDTO.getName(), newSourceDTO.getType(), newSourceDTO.getURL(), terms ) );
				} catch ( RequestException ex ) {
					editor.showCreateSourceFailedErrorMessage();
				} finally {
					// Runs on failure too. In that case m_ActiveSource still holds whatever it
					// held before, and the editor is forced to select it.
					editor.refresh( m_ActiveSource, true );
				}
			}
		}
	}

	/**
	 * Deletes the selected source only after the user confirms. Unsaved edits are then dropped by
	 * clearing the dirty flag, and the first source yielded by the model's own set becomes active.
	 * That is not necessarily the first by name, since this does not go through getSources. An
	 * empty model leaves nothing active.
	 */
	public void deleteSourceAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			IdentifierSourceData selectedSource = editor.getSelectedSource();
			if ( editor.confirmDeleteSource( selectedSource ) ) {
				try {
					m_Model.deleteSource( selectedSource );
					editor.setDirty( false );
					Iterator< IdentifierSourceData > sourceDataSetIterator = m_Model.getSources().iterator();
					if ( sourceDataSetIterator.hasNext() ) {
						m_ActiveSource = sourceDataSetIterator.next();
					} else {
						m_ActiveSource = null;
					}
					editor.refresh( m_ActiveSource, true);
				} catch ( RequestException ex ) {
					editor.showDeleteSourceFailedErrorMessage();
				}
			}
		}
	}

	/**
	 * Stores the typed name on the active source on every keystroke. The source is marked dirty
	 * only when the new text differs both from the current name and from the name it was loaded
	 * with. So typing a rename back to the original does not set the flag, although it does not
	 * clear it either.
	 */
	public void modifyNameAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			if ( m_ActiveSource != null ) {
				String strName = editor.getName();
				if ( !strName.equals( m_ActiveSource.getName() ) ) {
					if ( !strName.equals( m_ActiveSource.getOriginalName() ) ) {
						editor.setDirty( true );
					}
				}
				m_ActiveSource.setName( strName );
			}
		}
	}

	/**
	 * Search and base URL fields both write the single URL property of the source; which field the
	 * editor shows presumably depends on the source type. A null from the editor skips the dirty
	 * check but is still stored.
	 */
	public void modifySearchURLAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			if ( m_ActiveSource != null ) {
				String strSearchURL = editor.getSearchURL();
				if ( strSearchURL != null ) {
					if ( !strSearchURL.equals( m_ActiveSource.getURL() ) ) {
						if ( !strSearchURL.equals( m_ActiveSource.getOriginalURL() ) ) {
							editor.setDirty( true );
						}
					}
				}
				// Written even when unchanged or null, so the source always mirrors the field.
				m_ActiveSource.setURL( strSearchURL );
			}
		}
	}

	public void modifyBaseURLAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			if ( m_ActiveSource != null ) {
				String strBaseURL = editor.getBaseURL();
				if ( strBaseURL != null ) {
					if ( !strBaseURL.equals( m_ActiveSource.getURL() ) ) {
						if ( !strBaseURL.equals( m_ActiveSource.getOriginalURL() ) ) {
							editor.setDirty( true );
						}
					}
				}
				m_ActiveSource.setURL( strBaseURL );
			}
		}
	}

	/**
	 * Unlike the text fields, each checkbox toggle marks the source dirty unconditionally, even
	 * when it returns to its saved state.
	 */
	public void modifyIdentifierManagementAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			if ( m_ActiveSource != null ) {
				boolean bIdentifierManagement = editor.isIdentifierManagement();
				m_ActiveSource.setIdentifierManagement( bIdentifierManagement );
				editor.setDirty( true );
			}
		}
	}

	public void modifyIdentifierResolverAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			if ( m_ActiveSource != null ) {
				boolean bIdentifierResolver = editor.isIdentifierResolver();
				m_ActiveSource.setIdentifierResolver( bIdentifierResolver );
				editor.setDirty( true );
			}
		}
	}

	public void modifyDocumentsProviderAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			if ( m_ActiveSource != null ) {
				boolean bDocumentsProvider = editor.isDocumentsProvider();
				m_ActiveSource.setDocumentsProvider( bDocumentsProvider );
				editor.setDirty( true );
			}
		}
	}

	/**
	 * Acts only when the chosen type really differs. If the source already has namespaces the user
	 * must confirm, because a type change resets the URL, the three capability flags and all
	 * namespaces. The namespaces are then reloaded for the new type from the model. If the user
	 * declines, the editor is redrawn from the unchanged source, which puts the combo back to the
	 * old type.
	 */
	public void modifyTypeAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			if ( m_ActiveSource != null ) {
				IdentifierSourceType type = editor.getType();
				if ( type != m_ActiveSource.getType() ) {
					boolean bChangeType = true;
					if ( m_ActiveSource.hasNamespaces() ) {
						bChangeType = editor.confirmChangeType( m_ActiveSource );
					}
					if ( bChangeType ) {
						m_ActiveSource.setType( type );
						m_ActiveSource.setURL( null );
						m_ActiveSource.setIdentifierManagement( false );
						m_ActiveSource.setIdentifierResolver( false );
						m_ActiveSource.setDocumentsProvider( false );
						try {
							m_ActiveSource.clearNamespaces();
							m_Model.refreshSourceInformation( m_ActiveSource );
						} catch ( Exception ex ) {
							m_ActiveSource.clearNamespaces();
						} finally {
							// Runs whether the reload succeeds or fails, so the type change is
							// always marked dirty and the properties area follows the new type.
							editor.setDirty( true );
							editor.refresh( m_ActiveSource, false );
							editor.setPropertiesSectionArea( type );
						}
					} else {
						editor.refresh( m_ActiveSource, false );
					}
				}
			}
		}
	}

	/**
	 * Enable rules for the namespace buttons, all false when no source is active or the editor is
	 * gone. REMOTE sources are read-only here, so they allow view and refresh. Other types allow
	 * create, and edit or delete when a namespace is selected. Example: REMOTE with a namespace
	 * selected gives view true, edit false.
	 */
	public boolean isCreateSourceNamespaceEnabled() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		boolean bEnabled;
		if ( m_ActiveSource == null ) {
			bEnabled = false;
		} else {
			// Reads the type from the editor's combo, not from the source, so the buttons follow
			// an unsaved type choice.
			bEnabled = editor != null ? editor.getType() != IdentifierSourceType.REMOTE : false;
		}
		return bEnabled;
	}

	public boolean isDeleteSourceNamespaceEnabled() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		boolean bEnabled;
		if ( m_ActiveSource == null ) {
			bEnabled = false;
		} else {
			bEnabled = editor != null ? editor.getType() != IdentifierSourceType.REMOTE && editor.getSelectedSourceNamespace() != null : false;
		}
		return bEnabled;
	}

	public boolean isEditSourceNamespaceEnabled() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		boolean bEnabled;
		if ( m_ActiveSource == null ) {
			bEnabled = false;
		} else {
			bEnabled = editor != null ? editor.getType() != IdentifierSourceType.REMOTE && editor.getSelectedSourceNamespace() != null : false;
		}
		return bEnabled;
	}

	public boolean isViewSourceNamespaceEnabled() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		boolean bEnabled;
		if ( m_ActiveSource == null ) {
			bEnabled = false;
		} else {
			bEnabled = editor != null ? editor.getType() == IdentifierSourceType.REMOTE && editor.getSelectedSourceNamespace() != null : false;
		}
		return bEnabled;
	}

	public boolean isRefreshSourceNamespacesEnabled() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		boolean bEnabled;
		if ( m_ActiveSource == null ) {
			bEnabled = false;
		} else {
			bEnabled = editor != null ? editor.getType() == IdentifierSourceType.REMOTE : false;
		}
		return bEnabled;
	}

	/**
	 * The namespace selection changed, so the editor recomputes the button states through the
	 * is*Enabled methods.
	 */
	public void changeSourceNamespaceAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			editor.refreshSourceNamespacesActions();
		}
	}

	/**
	 * The new namespace is built with the active source as its owner, added to it, and then
	 * selected in the refreshed list.
	 */
	public void createSourceNamespaceAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			IdentifierNamespaceDataTransferObject namespaceDTO = editor.getNewSourceNamespace();
			if ( namespaceDTO != null ) {
				IdentifierNamespaceData namespace = createIdentifierNamespaceData( namespaceDTO );
				m_ActiveSource.addNamespace( namespace );
				editor.refresh( m_ActiveSource, false );
				editor.refreshSourceNamespaces( namespace );
				editor.setDirty( true );
			}
		}
	}

	/**
	 * Builds a probe that carries only the name and asks the model whether it knows such a source.
	 */
	public boolean hasSource( String strSourceName ) {
		return m_Model.hasSource( new IdentifierSourceData( strSourceName, null, null ) );
	}

	/**
	 * True as soon as any existing source has type LOCAL.
	 */
	public boolean hasLocalProvider() {
		SortedSet< IdentifierSourceData > sources = getSources();
		for ( IdentifierSourceData source : sources ) {
			if ( source.getType() == IdentifierSourceType.LOCAL ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Passing null to refreshSourceNamespaces leaves no namespace selected after the removal.
	 */
	public void deleteSourceNamespaceAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			IdentifierNamespaceData selectedSourceNamespace = editor.getSelectedSourceNamespace();
			if ( editor.confirmDeleteSourceNamespace( selectedSourceNamespace ) ) {
				m_ActiveSource.removeNamespace( selectedSourceNamespace );
				editor.refreshSourceNamespaces( null );
				editor.setDirty( true );
			}
		}
	}

	/**
	 * Copies the dialog's values onto the existing namespace object rather than replacing it, so
	 * the selection still points at it. A null DTO means the dialog was cancelled.
	 */
	public void editSourceNamespaceAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			IdentifierNamespaceData selectedSourceNamespace = editor.getSelectedSourceNamespace();
			IdentifierNamespaceDataTransferObject namespaceDTO = editor.getModifiedSourceNamespace( selectedSourceNamespace );
			if ( namespaceDTO != null ) {
				transferFromNamespaceDTO( selectedSourceNamespace, namespaceDTO );
				editor.refreshSourceNamespaces( selectedSourceNamespace );
				editor.setDirty( true );
			}
		}
	}

	public void viewSourceNamespaceAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			IdentifierNamespaceData selectedSourceNamespace = editor.getSelectedSourceNamespace();
			editor.viewSourceNamespace( selectedSourceNamespace );
		}
	}

	/**
	 * A double click views REMOTE namespaces, which are read-only, and edits those of any other
	 * type.
	 */
	public void doubleClickNamespaceAction() {
		if ( m_ActiveSource != null ) {
			if ( m_ActiveSource.getType() == IdentifierSourceType.REMOTE ) {
				viewSourceNamespaceAction();
			} else {
				editSourceNamespaceAction();
			}
		}
	}

	/**
	 * Reloads the active source's namespaces from the model. On failure the list stays empty and
	 * an error names the source. The editor is redrawn either way, but the dirty flag is not
	 * touched.
	 */
	public void refreshSourceNamespaceAction() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( m_ActiveSource != null ) {
			try {
				m_ActiveSource.clearNamespaces();
				m_Model.refreshSourceInformation( m_ActiveSource );
			} catch ( Exception ex ) {
				if ( editor != null ) {
					editor.showRefreshSourceNamespacesFailedErrorMessage( m_ActiveSource );
				}
			} finally {
				if ( editor != null ) {
					editor.refresh( m_ActiveSource, false );
				}
			}

		}
	}

	/**
	 * Checks for a duplicate by building a probe namespace with the given prefix and URI under the
	 * active source. With no active source, the answer is false.
	 */
	public boolean containsNamespace( String strPrefix, String strURI ) {
		boolean bExisting;
		if ( m_ActiveSource == null ) {
			bExisting = false;
		} else {
			bExisting = m_ActiveSource.hasNamespace( new IdentifierNamespaceData( strPrefix, strURI, m_ActiveSource ) );
		}
		return bExisting;
	}

	public void saveAction() {
		saveAction( true );
	}

	/**
	 * Validates and saves the active source; bForceSelect is passed to editor.refresh. The checks
	 * run in this order: a non-blank name; a name not taken by another source when renamed; for
	 * non-LOCAL sources a non-blank URL; the name matching IdentifierSource.PATTERN_NAME; and for
	 * non-LOCAL sources a URL that parses. Each failed check shows its own error. Name failures
	 * also put the original name back.
	 */
	private void saveAction( boolean bForceSelect ) {
		boolean bSaveSuccessful = false;
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( m_ActiveSource != null ) {
			if ( editor != null ) {
				try {
					if ( m_ActiveSource.getName().trim().isEmpty() ) {
						editor.showEmptySourceNameErrorMessage();
						m_ActiveSource.setName( m_ActiveSource.getOriginalName() );
					} else {
						if ( !m_ActiveSource.getOriginalName().equals( m_ActiveSource.getName() ) ) {
							if ( m_Model.hasSource( new IdentifierSourceData( m_ActiveSource.getName(), null, null ) ) ) {
								editor.showSourceNameAlreadyReservedErrorMessage();
								m_ActiveSource.setName( m_ActiveSource.getOriginalName() );
							} else {
								if ( m_ActiveSource.getType() != IdentifierSourceType.LOCAL ) {
									// A blank URL reports an error but leaves the name as typed,
									// unlike the name checks.
									if ( m_ActiveSource.getURL() == null || m_ActiveSource.getURL().trim().isEmpty() ) {
										editor.showEmptyURLErrorMessage();
									} else {
										Matcher matcherName = IdentifierSource.PATTERN_NAME.matcher( m_ActiveSource.getName() );
										if ( matcherName.matches() ) {
											// only validates the URL format
											new URL( m_ActiveSource.getURL() );
											setIdentifierSourceTerms();
											// Terms are copied from the translation table before
											// saving, so edited descriptions are saved together
											// with the source.
											m_ActiveSource = m_Model.saveSource( m_ActiveSource );
											bSaveSuccessful = true;
										} else {
											editor.showInvalidSourceNameErrorMessage();
											m_ActiveSource.setName( m_ActiveSource.getOriginalName() );
										}
									}
								} else {
									Matcher matcherName = IdentifierSource.PATTERN_NAME.matcher( m_ActiveSource.getName() );
									if ( matcherName.matches() ) {
										setIdentifierSourceTerms();
										m_ActiveSource = m_Model.saveSource( m_ActiveSource );
										bSaveSuccessful = true;
									} else {
										editor.showInvalidSourceNameErrorMessage();
										m_ActiveSource.setName( m_ActiveSource.getOriginalName() );
									}
								}
							}
						} else {
							if ( m_ActiveSource.getType() != IdentifierSourceType.LOCAL ) {
								if ( m_ActiveSource.getURL() == null || m_ActiveSource.getURL().trim().isEmpty() ) {
									editor.showEmptyURLErrorMessage();
								} else {
									Matcher matcherName = IdentifierSource.PATTERN_NAME.matcher( m_ActiveSource.getName() );
									if ( matcherName.matches() ) {
										// only validates the URL format
										new URL( m_ActiveSource.getURL() );
										setIdentifierSourceTerms();
										m_ActiveSource = m_Model.saveSource( m_ActiveSource );
										bSaveSuccessful = true;
									} else {
										editor.showInvalidSourceNameErrorMessage();
										m_ActiveSource.setName( m_ActiveSource.getOriginalName() );
									}
								}
							} else {
								Matcher matcherName = IdentifierSource.PATTERN_NAME.matcher( m_ActiveSource.getName() );
								if ( matcherName.matches() ) {
									setIdentifierSourceTerms();
									m_ActiveSource = m_Model.saveSource( m_ActiveSource );
									bSaveSuccessful = true;
								} else {
									editor.showInvalidSourceNameErrorMessage();
									m_ActiveSource.setName( m_ActiveSource.getOriginalName() );
								}
							}
						}
					}
				} catch ( RequestException ex ) {
					editor.showSaveSourceFailedErrorMessage();
				} catch ( MalformedURLException ex ) {
					editor.showInvalidURLErrorMessage();
				} finally {
					// On any failure, including a plain validation error, the model is refreshed.
					// In every case the dirty flag is cleared, so a failed save does not leave the
					// editor marked as modified.
					if ( !bSaveSuccessful ) {
						m_Model.refresh( false );
					}
					editor.setDirty( false );
					editor.refresh( m_ActiveSource, bForceSelect );
				}
			}
		}
	}

	/**
	 * Only rows with usage INFO are applied, each as the description for its language code. Rows
	 * of any other usage are ignored.
	 */
	private void setIdentifierSourceTerms() {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			List< IdentifierSourceTermData > dataList = editor.getIdentifierSourceTermDataList();
			for ( IdentifierSourceTermData curTermData : dataList ) {
				if ( curTermData.getUsage() == Usage.INFO ) {
					m_ActiveSource.setDescription( curTermData.getLanguageCode(), curTermData.getTerm() );
				}
			}
		}
	}

	/**
	 * Maps the usage combo index onto Usage.values(), matching the layout built by fillUsages.
	 * Index 0 is ALL, which gives null, and index n gives values()[n-1]. Example: index 1 selects
	 * the first declared usage. The viewer is refreshed only when the language or the usage
	 * actually changed.
	 */
	public void translationFilterAction( String strLangCode,
                                         int    iUsageIndex ) {
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		
		if ( editor != null ) {
			Usage usage;
			
			if ( iUsageIndex == 0 ) {
				usage = null;
			} else {
				Usage[] usages = Usage.values();
				usage = usages[ iUsageIndex - 1 ];
			}
			if ( !m_strLang.equals( strLangCode ) ||
				 m_Usage != usage ) {
				m_strLang = strLangCode;
				m_Usage = usage;
				editor.getTranslationsViewer().refresh();
			}
		}
	}

	/**
	 * Builds the language combo: ALL first, then the union from getLangCodes in HashSet order.
	 * Example: session languages {en, de} and source terms in {de, fr} give ALL plus three codes,
	 * four entries in all. With no active source, only ALL is returned.
	 */
	public String[] fillLangCodes() {
		String[] strLangCodes = { ALL };
		if ( m_ActiveSource != null ) {
			Set< String > langCodes = getLangCodes( m_ActiveSource );
			strLangCodes = new String[ langCodes.size() + 1 ];
			strLangCodes[ 0 ] = ALL;
			int iIndex = 1;
			for ( String strLangCode : langCodes ) {
				strLangCodes[ iIndex ] = strLangCode;
				++iIndex;
			}
		}
		
		return strLangCodes;
	}

	/**
	 * Union of the active session's languages and the languages already used in the source's
	 * terms, with duplicates collapsed by the set.
	 */
	public Set< String > getLangCodes( IdentifierSourceData source ) {
        Set< String > langCodes = new HashSet< String >();

        langCodes.addAll( EDPSessionManager.getActiveSession().getLanguages() );
        langCodes.addAll( source.getTerms().getLanguages() );
        
        return langCodes;
    }

	/**
	 * Builds the usage combo as ALL followed by one label per Usage constant, in declaration
	 * order, which translationFilterAction relies on.
	 */
	public String[] fillUsages() {
		String[] strUsages = { ALL };

		Usage[] usages = Usage.values();
		strUsages = new String[ usages.length + 1 ];
		strUsages[ 0 ] = ALL;
		for ( int iIndex = 1; iIndex < strUsages.length; iIndex++ ) {
			strUsages[ iIndex ] = usageToString( usages[ iIndex - 1 ] );
		}
		
		return strUsages;
	}

	/**
	 * Only INFO has a label; any other usage gets an empty string.
	 */
	private String usageToString( Usage usage ) {
		String strValue = "";
		
		switch ( usage ) {
			case INFO:
				strValue = Messages.getInstance().
				           getStaticText( "IdentifierSourcesEditor_SectionTranslation_Usage_Description" );
				break;
			default :
				break;
		}
		return strValue;
	}

	/**
	 * Refreshes the model with true, then redraws the editor with no source passed and selection
	 * forced; m_ActiveSource itself is left unchanged here.
	 */
	public void handleRefreshEditor() {
		m_Model.refresh( true );
		IIdentifierSourcesEditor editor = m_EditorRef.get();
		if ( editor != null ) {
			editor.refresh( null, true );
		}
		
	}
	
	public String getLang() {
		return m_strLang;
	}

	public Usage getUsage() {
		return m_Usage;
	}

	/**
	 * Clears the editor reference, after which most actions become no-ops.
	 */
	public void dispose() {
		m_EditorRef.clear();
	}

	public IdentifierSourceData getActiveSource() {
		return m_ActiveSource;
	}

	/**
	 * The constructor receives prefix and URI, and the transfer then copies every field, those two
	 * included.
	 */
	private IdentifierNamespaceData createIdentifierNamespaceData( IdentifierNamespaceDataTransferObject identifierNamespaceDTO ) {
		IdentifierNamespaceData identifierNamespaceData = new IdentifierNamespaceData( identifierNamespaceDTO.getPrefix(), identifierNamespaceDTO.getURI(), m_ActiveSource );
		transferFromNamespaceDTO( identifierNamespaceData, identifierNamespaceDTO );
		return identifierNamespaceData;
	}
	
	private void transferFromNamespaceDTO( IdentifierNamespaceData identifierNamespaceData, IdentifierNamespaceDataTransferObject identifierNamespaceDTO ) {
		identifierNamespaceData.setPrefix( identifierNamespaceDTO.getPrefix() );
		identifierNamespaceData.setURI( identifierNamespaceDTO.getURI() );
		identifierNamespaceData.setMode( identifierNamespaceDTO.getMode() );
		identifierNamespaceData.setDescription( identifierNamespaceDTO.getDescription() );
		identifierNamespaceData.setLocalIDToEntityIDExtraction( identifierNamespaceDTO.getLocalIDToEntityIDExtraction() );
		identifierNamespaceData.setLocalIDToEntityIDComposition( identifierNamespaceDTO.getLocalIDToEntityIDComposition() );
		identifierNamespaceData.setLocalIDToSearchURLExtraction( identifierNamespaceDTO.getLocalIDToSearchURLExtraction() );
		identifierNamespaceData.setLocalIDToSearchURLComposition( identifierNamespaceDTO.getLocalIDToSearchURLComposition() );
		identifierNamespaceData.setEntityIDToLocalIDExtraction( identifierNamespaceDTO.getEntityIDToLocalIDExtraction() );
		identifierNamespaceData.setEntityIDToLocalIDComposition( identifierNamespaceDTO.getEntityIDToLocalIDComposition() );
		identifierNamespaceData.setSearchURLToLocalIDExtraction( identifierNamespaceDTO.getSearchURLToLocalIDExtraction() );
		identifierNamespaceData.setSearchURLToLocalIDComposition( identifierNamespaceDTO.getSearchURLToLocalIDComposition() );
		identifierNamespaceData.setFormatPrefix( identifierNamespaceDTO.getFormatPrefix() );
		identifierNamespaceData.setFormatCounter( identifierNamespaceDTO.getFormatCounter() );
		identifierNamespaceData.setFormatSuffix( identifierNamespaceDTO.getFormatSuffix() );
		identifierNamespaceData.setExtraction( identifierNamespaceDTO.getExtraction() );
		identifierNamespaceData.setMinimalNumber( identifierNamespaceDTO.getMinimalNumber() );
		identifierNamespaceData.setMaximalNumber( identifierNamespaceDTO.getMaximalNumber() );
	}

	/**
	 * Orders sources by name, ignoring case, for getSources.
	 */
	private class IdentifierSourceDataComparator implements Comparator< IdentifierSourceData > {

		@Override
		public int compare( IdentifierSourceData sourceData1, IdentifierSourceData sourceData2 ) {
			return sourceData1.getName().compareToIgnoreCase( sourceData2.getName() );
		}

	}

}
