/*
 * Builds the workbench window's action bars: the menu bar, the file toolbar in the coolbar with
 * its context menu, and the status line with a connection status item. makeActions must run first,
 * because it creates the action instances that the fill methods then place. The same Save, Save
 * All and Refresh instances appear in both the File menu and the toolbar. Two menus are rebuilt on
 * demand: the Window menu on every opening, from the perspective registry, and the Job actions
 * menu whenever the job definitions have changed, grouped by category. dispose releases the
 * coolbar context menu's contributions and the error jobs action's model listeners.
 */
package com.prironix.aps.desktop;

import com.prironix.aps.desktop.preferencesmanagement.PerspectivesManagementDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.core.StatuslineConnectionStatusItem;
import com.prironix.edp.desktop.dashboard.DatabaseDashboard;
import com.prironix.edp.desktop.docVersions.actions.OpenDeletedDocsHistoryDialogAction;
import com.prironix.edp.desktop.errorjobs.ErrorJobsDialog;
import com.prironix.edp.desktop.errorjobs.ErrorJobsModel;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.actions.RefreshJobMenuAction;
import com.prironix.edp.desktop.jm.model.JobAction;
import com.prironix.edp.desktop.jm.model.JobDefAction;
import com.prironix.edp.desktop.jm.model.UserJobDefinitionsManager;
import com.prironix.edp.desktop.jm.wizards.massOp.actions.OpenMassOpManagementAction;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.menus.IMenuService;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. Each window will be populated with
 * new actions.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor
{
   /**
    * The same id builds a fixed Window menu entry and is excluded from the generic perspective
    * loop, so both uses must stay in step or the perspective is listed twice.
    */
   private final String MANAGEMENT_PERSPECTIVE_ID = "com.prironix.edp.desktop.mgtframe.managementPerspective";

   /**
    * Set only in fillCoolBar, so dispose checks it for null; its menu-service contributions must
    * be released before it is disposed.
    */
   private MenuManager coolbarPopupMenuManager;  
   private IAction m_SaveAction;
   private IAction m_ImportAction;
   private IAction m_ExportAction;
   private IAction m_PreferencesAction;
   private IAction m_AboutAction;
   private IAction m_CutAction;
   private IAction m_CopyAction;
   private IAction m_PasteAction;
   private IAction m_FindAction;
   private IAction m_QuitAction;
   private IAction m_RefreshAction;
   private IAction m_SaveAllAction;
   /**
    * Enabled only while the error jobs model holds at least one job; it listens to that model and
    * therefore has to be disposed to unregister.
    */
   private IAction m_ShowErrorJobsDialogAction;
   private IAction m_ShowDeletedDocsHistoryAction;
   /**
    * Kept from the constructor because fillCoolBar, dispose and the Window menu listener get no
    * window parameter; makeActions' parameter shadows it only inside makeActions.
    */
   private final IWorkbenchWindow window;

   // _______________________________________________________________________________________________

   public ApplicationActionBarAdvisor(IActionBarConfigurer configurer)
   {
      super(configurer);
      window = configurer.getWindowConfigurer().getWindow();
   }

   // _______________________________________________________________________________________________

   @Override
   protected void makeActions(final IWorkbenchWindow window)
   {
      // Actions passed to register() get key binding support and are disposed by the advisor. The
      // error jobs action and the deleted docs history action are created without it; the
      // advisor's dispose disposes only the error jobs action itself.
      m_SaveAction = ActionFactory.SAVE.create(window);
      // The factory's default icons are replaced by enabled and disabled images from the shared
      // image registry.
      m_SaveAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("save_icon_new"));
      m_SaveAction.setDisabledImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("save_icon_new_disabled"));
      register(m_SaveAction);
      
      m_ImportAction = ActionFactory.IMPORT.create(window);
      register(m_ImportAction);

      m_ExportAction = ActionFactory.EXPORT.create(window);
      register(m_ExportAction);

      m_SaveAllAction = ActionFactory.SAVE_ALL.create(window);
      m_SaveAllAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("save_all_icon_new"));
      m_SaveAllAction.setDisabledImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("save_all_icon_new_disabled"));
      register(m_SaveAllAction);

      // Created without register, so it has no key binding support and the base advisor does not
      // dispose it.
      m_ShowErrorJobsDialogAction = new ShowErrorJobsDialogAction();

      m_RefreshAction = ActionFactory.REFRESH.create(window);
      m_RefreshAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("refreshAction"));
      register(m_RefreshAction);

      m_QuitAction = ActionFactory.QUIT.create(window);
      m_QuitAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("exit"));
      register(m_QuitAction);

      m_CutAction = ActionFactory.CUT.create(window);
      register(m_CutAction);

      m_CopyAction = ActionFactory.COPY.create(window);
      register(m_CopyAction);

      m_PasteAction = ActionFactory.PASTE.create(window);
      register(m_PasteAction);

      m_FindAction = ActionFactory.FIND.create(window);
      // The factory label and tooltip are replaced by localized texts before registration.
      m_FindAction.setText(Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_actionlabel_find"));
      m_FindAction.setToolTipText(Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_actiontooltip_find"));
      m_FindAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("findfilterAction"));
      register(m_FindAction);

      m_PreferencesAction = ActionFactory.PREFERENCES.create(window);
      m_PreferencesAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("preferences"));
      register(m_PreferencesAction);

      m_AboutAction = ActionFactory.ABOUT.create(window);
      register(m_AboutAction);

      m_ShowDeletedDocsHistoryAction = new OpenDeletedDocsHistoryDialogAction();

   }

   // _______________________________________________________________________________________________

   @Override
   protected void fillStatusLine(IStatusLineManager statusLine)
   {
      // The connection status item goes into the status line's END_GROUP; update(true) forces the
      // line to be laid out again so the new item shows.
      statusLine.appendToGroup("END_GROUP", new StatuslineConnectionStatusItem());
      statusLine.update(true);
   }

   // _______________________________________________________________________________________________

   @Override
   protected void fillMenuBar(IMenuManager menuBar)
   {
      // The Window, Edit and Help menus are built here and the other three by helper methods; the
      // ids "window", "edit" and "help" let other contributions address these menus.
      final MenuManager windowMenu = new MenuManager(Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_menu_window"),
            "window");
      final MenuManager editMenu = new MenuManager(Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_menu_edit"),
            "edit");
      final MenuManager helpMenu = new MenuManager(Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_menu_help"),
            "help");

      // The order of these add calls fixes the menu bar order: File, Edit, Navigation, Window, Job
      // actions, Help.
      menuBar.add(createFileMenu());
      menuBar.add(editMenu);

      menuBar.add(createNavigationMenu());
      menuBar.add(windowMenu);
      menuBar.add(createJobActionMenu());
      menuBar.add(helpMenu);

      // Edit
      editMenu.add(m_CutAction);
      editMenu.add(m_CopyAction);
      editMenu.add(m_PasteAction);
      editMenu.add(new Separator());
      editMenu.add(m_FindAction);
      windowMenu.add(new Separator());
      // This marker exists before the first opening so an editor can contribute into it; the
      // listener recreates a marker with the same id on each opening.
      windowMenu.add(new GroupMarker("stuctureddocument.ext"));
      // A menu without a visible item is hidden and never shown, so its filling listener would never run.
      windowMenu.add(m_PreferencesAction);

      // Window
      windowMenu.addMenuListener(new IMenuListener()
      {
         @Override
         public void menuAboutToShow(IMenuManager manager)
         {
            // Emptied and rebuilt on each opening; the active editor's contributions
            // (SubContributionItems) are kept and put back into their group below.
            final List<IContributionItem> editorItems = new ArrayList<>();
            // Only SubContributionItems survive the rebuild. Everything else added on an earlier
            // opening is thrown away by removeAll and created again below.
            for (IContributionItem item : windowMenu.getItems())
               if (item instanceof SubContributionItem) editorItems.add(item);
            windowMenu.removeAll();
            MenuManager viewMenu = new MenuManager(Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_menu_view"));
            // The views short list is a dynamic item that works out its entries from the window
            // whenever it is shown.
            IContributionItem viewList = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
            viewMenu.add(viewList);
            windowMenu.add(viewMenu);
            windowMenu.add(new Separator());

            IPerspectiveRegistry perspectiveRegistry = PlatformUI.getWorkbench().getPerspectiveRegistry();

            // These fixed entries need their perspective ids to be registered, because
            // findPerspectiveWithId returns null for an unknown id and getLabel would then fail
            // while the menu opens.
            SwitchPerspectiveAction structuredDoumentPerspectiveAction =
                  new SwitchPerspectiveAction("com.prironix.aps.desktop.perspectives.structureddocumentperspective",
                        perspectiveRegistry.findPerspectiveWithId("com.prironix.aps.desktop.perspectives.structureddocumentperspective")
                              .getLabel());
            structuredDoumentPerspectiveAction
                  .setImageDescriptor(Activator.getImageDescriptor("icons\\view\\documents_perspective.png"));
            windowMenu.add(structuredDoumentPerspectiveAction);

            SwitchPerspectiveAction seriesPerspectiveAction = new SwitchPerspectiveAction(
                  "com.prironix.aps.desktop.series.perspective.seriesperspective",
                  perspectiveRegistry.findPerspectiveWithId("com.prironix.aps.desktop.series.perspective.seriesperspective").getLabel());
            seriesPerspectiveAction.setImageDescriptor(Activator.getImageDescriptor("icons\\view\\mergedoc_perspective.png"));
            windowMenu.add(seriesPerspectiveAction);

            SwitchPerspectiveAction managementPerspective = new SwitchPerspectiveAction(MANAGEMENT_PERSPECTIVE_ID,
                  perspectiveRegistry.findPerspectiveWithId(MANAGEMENT_PERSPECTIVE_ID).getLabel());
            managementPerspective.setImageDescriptor(Activator.getImageDescriptor("\\icons\\view\\management_per.gif"));
            windowMenu.add(managementPerspective);

            // Every other registered perspective is offered in registry order after the three
            // fixed entries. The series, structured document and management perspectives are
            // skipped because they already have entries, and the empty login perspective is never
            // offered. For example, a registry holding those four plus one other perspective
            // yields exactly one generic entry.
            IPerspectiveDescriptor[] perspectives = perspectiveRegistry.getPerspectives();
            for (int i = 0; i < perspectives.length; i++)
            {
               if (perspectives[i].getId().equals("com.prironix.aps.desktop.series.perspective.seriesperspective") == false &&
                     perspectives[i].getId().equals("com.prironix.aps.desktop.perspectives.structureddocumentperspective") == false &&
                     perspectives[i].getId().equals("com.prironix.edp.desktop.perspectives.emptyloginperspective") == false &&
                     perspectives[i].getId().equals(MANAGEMENT_PERSPECTIVE_ID) == false)
               {
                  SwitchPerspectiveAction switchAction = new SwitchPerspectiveAction(perspectives[i].getId(), perspectives[i].getLabel());
                  windowMenu.add(switchAction);
               }
            }
            windowMenu.add(new Separator());

            // Availability is checked on every opening, so a change shows the next time the menu
            // opens.
            if (DatabaseDashboard.isDashboardAvailable())
            {
               OpenDatabaseDashboardAction openDatabaseDashboardAction = new OpenDatabaseDashboardAction();
               openDatabaseDashboardAction.setImageDescriptor(Activator.getImageDescriptor("/res/dashboard_view.png"));
               windowMenu.add(openDatabaseDashboardAction);
            }

            // A new action instance is created on each opening, like the perspective entries
            // above.
            final ManagePerspectiveAction managePerspectivesAction = new ManagePerspectiveAction();
            managePerspectivesAction.setImageDescriptor(Activator.getImageDescriptor("/res/PerspectiveManagement_16e.png"));
            windowMenu.add(managePerspectivesAction);

            windowMenu.add(new Separator());
            // The marker is recreated with its old id so that the saved editor items can be
            // appended into it, which keeps them between the two separators.
            windowMenu.add(new GroupMarker("stuctureddocument.ext"));
            for (IContributionItem item : editorItems)
               windowMenu.appendToGroup("stuctureddocument.ext", item);
            windowMenu.add(new Separator());

            // Preferences goes last again, as in the initial fill that keeps the menu visible.
            windowMenu.add(m_PreferencesAction);
         }
      });

      // Help
      helpMenu.add(m_AboutAction);
      // This entry takes its text, tooltip and icon from the getters the action overrides, not
      // from setters.
      OpenHelpCenterAction openHelpCenterAction = new OpenHelpCenterAction();
      helpMenu.add(openHelpCenterAction);
   }

   // _______________________________________________________________________________________________

   private MenuManager createFileMenu()
   {
      // File
      MenuManager fileMenu = new MenuManager(Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_menu_file"),
            "file");
      // Each GroupMarker is an invisible named slot that other contributions can target by id. The
      // fixed actions added after a marker sit in that marker's region, so reordering markers
      // changes where contributed items appear relative to the fixed ones.
      fileMenu.add(new GroupMarker("fileStart"));
      fileMenu.add(new GroupMarker("new.ext"));
      fileMenu.add(new Separator());
      fileMenu.add(new GroupMarker("close.ext"));
      fileMenu.add(new Separator());
      fileMenu.add(new GroupMarker("save.ext"));

      fileMenu.add(m_SaveAction);
      fileMenu.add(m_SaveAllAction);
      fileMenu.add(m_ShowErrorJobsDialogAction);
      fileMenu.add(new Separator());
      fileMenu.add(new GroupMarker("misc.ext"));

      fileMenu.add(new GroupMarker("delete.ext"));
      // The deleted-documents history entry sits right after the delete.ext slot, in the same
      // section as anything contributed there.
      fileMenu.add(m_ShowDeletedDocsHistoryAction);
      fileMenu.add(new Separator());

      fileMenu.add(new GroupMarker("report.ext"));
      fileMenu.add(new Separator());
      fileMenu.add(new GroupMarker("search.ext"));
      fileMenu.add(new Separator());
      fileMenu.add(m_RefreshAction);
      fileMenu.add(new Separator());
      
      fileMenu.add(new GroupMarker("import.ext"));
      fileMenu.add(m_ImportAction);
      fileMenu.add(m_ExportAction);
      fileMenu.add(new Separator());
      
      fileMenu.add(new GroupMarker("edd.ext"));
      fileMenu.add(new Separator());

      // The logout.ext slot comes directly before the quit entry, so contributions there appear
      // just above it.
      fileMenu.add(new GroupMarker("logout.ext"));

      // The quit entry is hidden on the carbon (Mac) platform
      ActionContributionItem quitItem = new ActionContributionItem(m_QuitAction);
      // The item is always added, so its place in the menu is kept; only its visibility depends on
      // the SWT platform string.
      quitItem.setVisible(!"carbon".equals(SWT.getPlatform()));
      fileMenu.add(quitItem);
      fileMenu.add(new GroupMarker("fileEnd"));
      return fileMenu;
      // End File
   }

   // _______________________________________________________________________________________________

   /**
    * Dieser Menu Manager passt sich automatisch an Änderungen der Job-Definitionen an.
    */
   private class JobDefActionManager extends MenuManager implements IModelChangedListener
   {
      /**
       * The comparator orders the categories so that the default category sorts last; the map is
       * cleared and refilled on each rebuild.
       */
      private final SortedMap<String, JobDefinitionCategoryGroup> m_JobDefCatGroupManagers;
      /**
       * Starts true so that the first update builds the menu; modelChanged sets it again and
       * reorganizeMenu clears it after rebuilding.
       */
      private boolean m_bJobDefsChanged = true;

      public JobDefActionManager(String strText, String strID)
      {
         super(strText, strID);
         m_JobDefCatGroupManagers = new TreeMap<String, JobDefinitionCategoryGroup>(new JobDefinitionCategoryGroupComparator());
         // Registered for the whole life of the manager; dispose removes the listener with the
         // same event name.
         UserJobDefinitionsManager.getInstance().addModelChangedListener("jobdefchange", this);
      }

      @Override
      public void update(String property)
      {
         // Both update overloads rebuild before the superclass renders, so whichever path JFace
         // takes to refresh the menu, it shows the current job definitions.
         reorganizeMenu();

         super.update(property);
      }

      @Override
      protected void update(boolean force, boolean recursive)
      {
         reorganizeMenu();

         super.update(force, recursive);
      }

      private void reorganizeMenu()
      {
         UserJobDefinitionsManager ujdManager = UserJobDefinitionsManager.getInstance();
         List<JobDefinition> jobDefs = ujdManager.getJobDefinitions();
         if (m_bJobDefsChanged)
         {
            // removeAll also drops the separator and the three trailing actions, which are
            // recreated below, so nothing is duplicated.
            removeAll();
            m_JobDefCatGroupManagers.clear();
            for (JobDefinition curJobDef : jobDefs)
            {
               String strCategory = curJobDef.getCategory();
               // A null or empty category falls into the localized default category. For example,
               // categories "B", "" and "a" give the submenus "a", "B" and then the default one.
               if (strCategory == null || strCategory.isEmpty())
               {
                  strCategory = Messages.getInstance().getStaticText("JobDef_default_Category");
               }
               // The TreeMap uses the comparator for lookups, so keys that compare as 0 match.
               // "Reports" and "reports" therefore share one group, named with the spelling seen
               // first, and a real category spelled like the default name merges with the default
               // group.
               JobDefinitionCategoryGroup curJobDefCat = m_JobDefCatGroupManagers.get(strCategory);
               if (curJobDefCat == null)
               {
                  curJobDefCat = new JobDefinitionCategoryGroup(strCategory);
                  m_JobDefCatGroupManagers.put(strCategory, curJobDefCat);
               }
               curJobDefCat.addJobDefinition(curJobDef);
            }

            for (Map.Entry<String, JobDefinitionCategoryGroup> jobDefCatMenuManagerEntry : m_JobDefCatGroupManagers.entrySet())
            {
               // Iteration follows the comparator's order, so the submenus appear sorted
               // case-insensitively with the default category last.
               add(jobDefCatMenuManagerEntry.getValue().createMenuManager());
            }
            add(new Separator());
            add(new RefreshJobMenuAction());
            add(new OpenMassOpManagementAction());
            add(new JobAction());

            // Cleared only after the whole menu has been rebuilt, so an update that runs while the
            // flag is false reuses the existing items.
            m_bJobDefsChanged = false;
         }
      }

      @Override
      public void dispose()
      {
         UserJobDefinitionsManager.getInstance().removeModelChangedListener("jobdefchange", this);
         super.dispose();
      }

      @Override
      public void modelChanged(ModelChangeEvent event)
      {
         // Only marks the menu as stale; the rebuild happens on the next update call, not here.
         m_bJobDefsChanged = true;
      }
   }

   // _______________________________________________________________________________________________

   private class JobDefinitionCategoryGroupComparator implements Comparator<String>
   {
      /**
       * The default name is looked up on every comparison. Examples with default name D:
       * compare("X", D) is 1 after the swap, that is D sorts after "X"; compare("abc", "ABD") is
       * negative because case is ignored.
       */
      @Override
      public int compare(String strCat1, String strCat2)
      {
         // Die Default-Kategorie kommt in jedem Fall zuletzt!
         int iCompare;
         if (strCat1.equals(Messages.getInstance().getStaticText("JobDef_default_Category")))
         {
            if (strCat2.equals(Messages.getInstance().getStaticText("JobDef_default_Category")))
            {
               // Both are the default category -> Return always "0"
               iCompare = 0;
            }
            else
            {
               iCompare = 1;
            }
         }
         else if (strCat2.equals(Messages.getInstance().getStaticText("JobDef_default_Category")))
         {
            // strCat1 is a real category -> Special category always with bigger value -> Return always "-1"
            iCompare = -1;
         }
         else
         {
            // Default compare method
            iCompare = strCat1.compareToIgnoreCase(strCat2);
         }
         return iCompare;
      }
   }

   // _______________________________________________________________________________________________

   private class JobDefinitionCategoryGroup
   {
      /**
       * A shared label is qualified with the definition's name in brackets, for example "Export
       * [e1]".
       */
      private static final String UNIQUE_JOB_DEF_ACTION_TITLE = "%s [%s]";
      private final String m_strCategory;
      /**
       * Keyed by the text shown in the menu; the TreeMap's natural, case-sensitive order gives the
       * order of the submenu entries.
       */
      private final SortedMap<String, JobDefAction> m_JobDefActions;
      /**
       * Labels already found to be shared by more than one definition; a later definition with
       * such a label goes straight to the qualified form.
       */
      private final Set<String> m_ConflictedJobDefActionsLabel;

      public JobDefinitionCategoryGroup(String strCategory)
      {
         m_strCategory = strCategory;
         m_JobDefActions = new TreeMap<String, JobDefAction>();
         m_ConflictedJobDefActionsLabel = new HashSet<String>();
      }

      /**
       * Trace for three definitions titled "Export" and named e1, e2 and e3. e1 is stored as
       * "Export". e2 finds that entry, so e1 becomes "Export [e1]", e2 is added as "Export [e2]",
       * and "Export" is marked as conflicted. e3 misses the map but hits the conflicted set, so it
       * is added as "Export [e3]".
       */
      public void addJobDefinition(JobDefinition jobDef)
      {
         String strJobDefActionLbl = getJobDefActionLabel(jobDef);
         JobDefAction jobDefAction = m_JobDefActions.get(strJobDefActionLbl);
         if (jobDefAction == null)
         {
            jobDefAction = new JobDefAction(jobDef);
            if (m_ConflictedJobDefActionsLabel.contains(strJobDefActionLbl))
            {
               handleAlreadyExistingJobDefintioinActionLabel(strJobDefActionLbl, jobDefAction, jobDef);
            }
            else
            {
               jobDefAction.setText(strJobDefActionLbl);
               m_JobDefActions.put(strJobDefActionLbl, jobDefAction);
            }
         }
         else
         {
            // Label bereits vergeben: eindeutige Labels erzeugen
            handleAlreadyExistingJobDefintioinActionLabel(strJobDefActionLbl, jobDefAction, jobDef);
         }

      }

      /**
       * cachedJobDefAction is either the action already stored under the plain label or, when that
       * label is only marked as conflicted, the fresh action for jobDef itself.
       */
      private void handleAlreadyExistingJobDefintioinActionLabel(
            String strJobDefActionLbl,
            JobDefAction cachedJobDefAction,
            JobDefinition jobDef)
      {
         // Die Labels neu setzen und eintragen.
         String strUniqueCachedJobDefActionLbl = String.format(UNIQUE_JOB_DEF_ACTION_TITLE,
            strJobDefActionLbl, cachedJobDefAction.getJobDefinition().getName());
         String strUniqueNewJobDefActionLbl = String.format(UNIQUE_JOB_DEF_ACTION_TITLE,
            strJobDefActionLbl, jobDef.getName());
         JobDefAction uniqueJobDefAction = new JobDefAction(jobDef);
         // Removes the plain label key so that only qualified labels remain for a conflicted
         // title; when the key is absent this does nothing.
         m_JobDefActions.remove(strJobDefActionLbl);
         cachedJobDefAction.setText(strUniqueCachedJobDefActionLbl);
         uniqueJobDefAction.setText(strUniqueNewJobDefActionLbl);
         m_JobDefActions.put(strUniqueCachedJobDefActionLbl, cachedJobDefAction);
         m_JobDefActions.put(strUniqueNewJobDefActionLbl, uniqueJobDefAction);
         m_ConflictedJobDefActionsLabel.add(strJobDefActionLbl);
      }

      /**
       * Builds a new submenu titled with the category on every call, with the entries in label
       * order.
       */
      public MenuManager createMenuManager()
      {
         MenuManager menuManager = new MenuManager(m_strCategory);
         for (JobDefAction curJobDefAction : m_JobDefActions.values())
         {
            menuManager.add(curJobDefAction);
         }
         return menuManager;
      }

      /**
       * Uses the title unless it is empty, and the name otherwise; getTitle must not return null,
       * since isEmpty is called on it.
       */
      private String getJobDefActionLabel(JobDefinition jobDef)
      {
         String strJobDefTitle = jobDef.getTitle();
         String strLbl;
         if (strJobDefTitle.isEmpty())
         {
            strLbl = jobDef.getName();
         }
         else
         {
            strLbl = strJobDefTitle;
         }

         return strLbl;
      }
   }

   // _______________________________________________________________________________________________

   private MenuManager createNavigationMenu()
   {
      // Holds only group markers, so its entries come entirely from contributions into these
      // slots, addressed through the menu id.
      final MenuManager navigationMenu =
            new MenuManager(Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_menu_navigationactions"),
                  "com.prironix.edp.desktop.navigationactions");
      navigationMenu.add(new GroupMarker("editor.result"));
      navigationMenu.add(new Separator());
      navigationMenu.add(new GroupMarker("editor.attachment"));
      return navigationMenu;
   }

   // _______________________________________________________________________________________________

   private MenuManager createJobActionMenu()
   {
      // The id lets other contributions address this self-updating menu.
      return new JobDefActionManager(Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_menu_jobactions"),
            "com.prironix.edp.desktop.jm.jobdefactions");
   }

   // _______________________________________________________________________________________________

   protected void fillCoolBar(ICoolBarManager coolBar)
   {
      // create a context menu for the coolbar
      coolbarPopupMenuManager = new MenuManager();
      // The context menu is attached first and then filled by the menu service from the
      // "popup:windowCoolbarContextMenu" location; dispose undoes this by releasing those
      // contributions.
      coolBar.setContextMenuManager(coolbarPopupMenuManager);
      IMenuService menuService = window.getService(IMenuService.class);
      menuService.populateContributionManager(coolbarPopupMenuManager, "popup:windowCoolbarContextMenu");
      coolBar.add(new GroupMarker("group.file"));
      // The toolbar shares the action instances with the File menu, so enablement and icons stay
      // the same in both places.
      IToolBarManager fileToolBar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
      fileToolBar.add(new GroupMarker("new.group"));
      fileToolBar.add(new Separator());
      fileToolBar.add(new GroupMarker("close.group"));
      fileToolBar.add(new Separator());
      fileToolBar.add(new GroupMarker("save.group"));

      fileToolBar.add(m_SaveAction);
      fileToolBar.add(m_SaveAllAction);
      fileToolBar.add(new Separator());
      fileToolBar.add(new GroupMarker("misc.group"));

      fileToolBar.add(new Separator());
      fileToolBar.add(new GroupMarker("report.group"));
      fileToolBar.add(new Separator());

      fileToolBar.add(new GroupMarker("search.group"));

      fileToolBar.add(new Separator());
      fileToolBar.add(m_RefreshAction);

      // The toolbar goes into the coolbar wrapped in an item with the workbench's file toolbar id,
      // after the group.file marker.
      coolBar.add(new ToolBarContributionItem(fileToolBar, "org.eclipse.ui.workbench.file"));
   }

   // _______________________________________________________________________________________________

   @Override
   public void dispose()
   {
      // Null when fillCoolBar never ran; the contributions are released before the manager is
      // disposed.
      if (coolbarPopupMenuManager != null)
      {
         IMenuService menuService = window.getService(IMenuService.class);
         if (menuService != null) menuService.releaseContributions(coolbarPopupMenuManager);
         coolbarPopupMenuManager.dispose();
      }
      // The base advisor disposes only registered actions, so this unregistered action is disposed
      // here, which removes its two model listeners.
      if (m_ShowErrorJobsDialogAction instanceof ActionFactory.IWorkbenchAction)
      {
         ((ActionFactory.IWorkbenchAction) m_ShowErrorJobsDialogAction).dispose();
      }
      // The superclass then disposes the registered actions.
      super.dispose();
   }

   // _______________________________________________________________________________________________

   private static class ShowErrorJobsDialogAction extends Action implements ActionFactory.IWorkbenchAction, IModelChangedListener
   {
      /**
       * The model singleton is kept so that dispose removes the listeners from the same instance
       * they were added to.
       */
      ErrorJobsModel errJobModel;

      // ____________________________________________________________________________________________

      public ShowErrorJobsDialogAction()
      {
         super();
         errJobModel = ErrorJobsModel.getInstance();
         // Both event names lead to the same enablement check through modelChanged.
         errJobModel.addModelChangedListener("errorJobsChanged", this);
         errJobModel.addModelChangedListener("newErrorJobAdded", this);
         // Sets the initial state right away, so the entry is correct before any model event
         // arrives.
         updateEnablement();
      }

      // ____________________________________________________________________________________________

      @Override
      public void run()
      {
         try
         {
            // The dialog's constructor can throw IOException; it is reported in an error dialog
            // that names the dialog title and the exception message.
            ErrorJobsDialog dia = new ErrorJobsDialog(Display.getDefault().getActiveShell());
            dia.open();
         }
         catch (IOException e)
         {
            SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
                  Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_errortitle_failedopendialog"),
                  Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_errormessage_failedopendialog",
                        new Object[] { ErrorJobsDialog.SHELL_TITLE, e.getLocalizedMessage() }));
         }

      }

      // ____________________________________________________________________________________________

      @Override
      public void runWithEvent(Event event)
      {
         // Ignores the event and runs the same code as a plain run.
         run();
      }

      // ____________________________________________________________________________________________

      @Override
      public String getText()
      {
         // Built from the dialog title on each call instead of being stored with setText.
         return ErrorJobsDialog.SHELL_TITLE + "...";
      }

      // ____________________________________________________________________________________________

      @Override
      public void dispose()
      {
         errJobModel.removeModelChangedListener("errorJobsChanged", this);
         errJobModel.removeModelChangedListener("newErrorJobAdded", this);
      }

      // ____________________________________________________________________________________________

      private void updateEnablement()
      {
         // Enabled exactly when the model's error job list is non-empty.
         setEnabled(!errJobModel.getErrorJobs().isEmpty());
      }

      @Override
      public void modelChanged(ModelChangeEvent event)
      {
         updateEnablement();

      }
   }

   // _______________________________________________________________________________________________

   private static class SwitchPerspectiveAction extends Action implements ActionFactory.IWorkbenchAction
   {
      /**
       * Id passed to showPerspective when the action runs.
       */
      private final String m_strPerspectiveID;
      /**
       * Usually the perspective's registry label, returned by getText.
       */
      private final String m_strMenuText;

      // ____________________________________________________________________________________________

      public SwitchPerspectiveAction(String strPerspectiveID, String strMenuText)
      {
         super();
         m_strPerspectiveID = strPerspectiveID;
         m_strMenuText = strMenuText;
      }

      // ____________________________________________________________________________________________

      @Override
      public void run()
      {
         try
         {
            // Opens the perspective in the currently active workbench window; a WorkbenchException
            // leads only to a fixed error message.
            PlatformUI.getWorkbench().showPerspective(m_strPerspectiveID, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
         }
         catch (WorkbenchException e)
         {
            SsyMessageDialog.openError(Display.getDefault().getActiveShell(), "Switch Perspective", "Could not switch perspective");
         }
      }

      // ____________________________________________________________________________________________

      @Override
      public void runWithEvent(Event event)
      {
         run();
      }

      // ____________________________________________________________________________________________

      @Override
      public String getText()
      {
         return m_strMenuText;
      }

      // ____________________________________________________________________________________________

      @Override
      public boolean isEnabled()
      {
         // Always enabled, whatever setEnabled was given.
         return true;
      }

      // ____________________________________________________________________________________________

      @Override
      public void dispose()
      {
         // nothing to do
      }

   }

   // _______________________________________________________________________________________________

   private static final class OpenDatabaseDashboardAction extends Action implements ActionFactory.IWorkbenchAction
   {
      @Override
      public void dispose()
      {
      }

      @Override
      public String getText()
      {
         // The localized text is looked up on every call.
         return Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_OpenDatabaseDashboard");
      }

      @Override
      public void run()
      {
         // Shown in the Window menu only while DatabaseDashboard reports the dashboard as
         // available.
         DatabaseDashboard.openDashboardInstance();
      }
   }

   // _______________________________________________________________________________________________

   private static final class ManagePerspectiveAction extends Action implements ActionFactory.IWorkbenchAction
   {
      @Override
      public void dispose()
      {
      }

      @Override
      public String getText()
      {
         return Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_PerspectiveManagement");
      }

      @Override
      public void run()
      {
         // Opens the perspectives management dialog on the active shell.
         new PerspectivesManagementDialog(Display.getDefault().getActiveShell()).open();
      }
   }

   // _______________________________________________________________________________________________

   private static final class OpenHelpCenterAction extends Action implements ActionFactory.IWorkbenchAction
   {
      @Override
      public void dispose()
      {
      }

      @Override
      public String getText()
      {
         return Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_actionlabel_helpCenter");
      }

      @Override
      public String getToolTipText()
      {
         return Messages.getInstance().getStaticText("ApplicationActionBarAdvisor_actiontooltip_helpCenter");
      }

      @Override
      public ImageDescriptor getImageDescriptor()
      {
         // Looked up from the image registry on every call, not set once.
         return EDPImageRegistry.getInstance().getImageDescriptor("InfoIcon");
      }

      @Override
      public void run()
      {
         // Declared outside the try so the log line can name the target; it stays null if building
         // the URI fails.
         URI helpContentLink = null;
         try
         {
            helpContentLink = new URI("https://help.docsuite.example/");
            // Any IOException from browsing is only logged; the user sees no dialog.
            Desktop.getDesktop().browse(helpContentLink);
         }
         catch (IOException | URISyntaxException e)
         {
            LogManager.getLogger().error("Failed to browse to " + helpContentLink, e);
         }
      }
   }

   // _______________________________________________________________________________________________

   private class SimpleProgressMonitor implements IProgressMonitor
   {
      /**
       * Keeps only the cancel flag; every progress call is accepted and ignored.
       */
      private boolean m_bCanceled = false;

      @Override
      public void beginTask(String strName, int iTotalWork)
      {

      }

      @Override
      public void done()
      {

      }

      @Override
      public void internalWorked(double dWork)
      {

      }

      @Override
      public boolean isCanceled()
      {
         return m_bCanceled;
      }

      @Override
      public void setCanceled(boolean bCanceled)
      {
         m_bCanceled = bCanceled;
      }

      @Override
      public void setTaskName(String strName)
      {

      }

      @Override
      public void subTask(String strName)
      {

      }

      @Override
      public void worked(int iWork)
      {

      }
   }
}
