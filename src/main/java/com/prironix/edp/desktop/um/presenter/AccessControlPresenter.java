/*
 * Drives an access-control editor over a tree of allocator nodes, each of which holds subjects
 * that grant a group read, write, modify and delete rights. The editor reports the selected node
 * and subject through setActiveACAllocator and setActiveSubject. The queries and actions work on
 * those two fields: they call the model, reset the allocator caches and refresh the editor so the
 * tree and the subject list reload. The root allocator is fetched once at construction, and its
 * children cache is cleared after structural changes. Model notifications received under the "any"
 * listener key do the same reset and refresh until dispose removes the registration.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.usermanagement.AccessControlAllocator;
import com.prironix.edp.commons.usermanagement.AccessControlSubject;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.um.editors.UMEditorInput;
import com.prironix.edp.desktop.um.model.UserManagementModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;

public class AccessControlPresenter implements IModelChangedListener {

   private final IAccessControlEditor m_AccessControlEditor;
   private final IEditorInput m_Input;

   private final UserManagementModel m_UMModel;
   private final AccessControlAllocator m_RootACAllocator;
   private AccessControlAllocator m_ActiveACAllocator;
   private AccessControlSubject m_ActiveSubject;
   /**
    * Tracks unsaved permission edits; it is changed only through setDirty, so the editor is told
    * of each change.
    */
   private boolean m_bIsDirty;

   public AccessControlPresenter(final IAccessControlEditor privilegeEditor,
                                 final IEditorInput input) {
      m_AccessControlEditor = privilegeEditor;
      m_Input = input;

      // The input must be a UMEditorInput; any other type fails here with a ClassCastException.
      final UMEditorInput ueInput = (UMEditorInput)m_Input;
      m_UMModel = ueInput.getUMModel();
      m_UMModel.addModelChangedListener("any", this);
      // The root is kept for the presenter's lifetime. It serves as the guard against deleting the
      // top node and as the fallback selection after a top-level node is deleted.
      m_RootACAllocator = m_UMModel.getRootACAllocator();
   }

   public AccessControlAllocator getRootACAllocator() {
      return m_RootACAllocator;
   }

   public AccessControlAllocator getActiveACAllocator() {
      return m_ActiveACAllocator;
   }

   public void setActiveACAllocator(final Object activeACAllocator) {
      if (activeACAllocator instanceof AccessControlAllocator) {
         m_ActiveACAllocator = (AccessControlAllocator)activeACAllocator;
      } else {
         m_ActiveACAllocator = null;
      }
   }

   public AccessControlSubject getActiveSubject() {
      return m_ActiveSubject;
   }

   public void setActiveSubject(final Object activeSubject) {
      if (activeSubject instanceof AccessControlSubject) {
         m_ActiveSubject = (AccessControlSubject)activeSubject;
      } else {
         m_ActiveSubject = null;
      }
   }

   public boolean isDirty() {
      return m_bIsDirty;
   }

   public void setDirty(final boolean bIsDirty) {
      // The editor is notified only when the value actually flips, so the repeated setDirty(false)
      // calls after each action fire no extra events.
      if (m_bIsDirty != bIsDirty) {
         m_bIsDirty = bIsDirty;
         m_AccessControlEditor.fireDirtyChange();
      }
   }

   public boolean isMayDeleteNode() {
      boolean bMayDeleteNode = false;

      if (m_ActiveACAllocator != null) {
         // The root node can never be deleted: a node whose path equals the root's path is refused
         // even when the user holds the node-admin privilege.
         bMayDeleteNode = (isManageEnabled())
                          && (!m_ActiveACAllocator.getPath().equals(getRootACAllocator().getPath()));
      }

      return bMayDeleteNode;
   }

   public boolean isMayRead() {
      boolean bMayRead = false;

      // The four may-queries report the stored rights of the selected subject and return false
      // when no subject is selected.
      if (m_ActiveSubject != null) {
         bMayRead = m_ActiveSubject.isMayRead();
      }

      return bMayRead;
   }

   public boolean isMayWrite() {
      boolean bMayWrite = false;

      if (m_ActiveSubject != null) {
         bMayWrite = m_ActiveSubject.isMayWrite();
      }

      return bMayWrite;
   }

   public boolean isMayModify() {
      boolean bMayModify = false;

      if (m_ActiveSubject != null) {
         bMayModify = m_ActiveSubject.isMayModify();
      }

      return bMayModify;
   }

   public boolean isMayDelete() {
      boolean bMayDelete = false;

      if (m_ActiveSubject != null) {
         bMayDelete = m_ActiveSubject.isMayDelete();
      }

      return bMayDelete;
   }

   public boolean isManageEnabled() {
      boolean bIsManageEnabled = false;

      // Management needs a selected node and the "system.um.node.admin" privilege on the active
      // session.
      if ((m_ActiveACAllocator != null)
          && (EDPSessionManager.getActiveSession().hasPrivilege("system.um.node.admin"))) {
         bIsManageEnabled = true;
      }

      return bIsManageEnabled;
   }

   public void refreshAccessControlEditorAction() {
      // A refresh discards unsaved edits. The dirty flag is cleared and the selected node's
      // subject cache is reset, so the editor reloads from the model.
      setDirty(false);
      if (m_ActiveACAllocator != null) {
         m_ActiveACAllocator.resetSubjectsCache();
      }
      m_AccessControlEditor.refresh();
   }

   public void createNodeAction() throws BusinessException,
                                         RequestException {
      final Object newNodeData = m_AccessControlEditor.getNewNodeData();
      if (newNodeData != null) {
         // The editor's new-node data is taken as the name of the new allocator.
         final String strName = (String)newNodeData;
         final AccessControlAllocator acAllocator = new AccessControlAllocator(strName,
                                                                               EDPSessionManager.getActiveSession());

         final TreeViewer nodesViewer = m_AccessControlEditor.getNodesViewer();
         // Expanded nodes are captured before the refresh, which can rebuild the tree. The current
         // node, which becomes the parent, is added so the new child is visible once expansion is
         // restored.
         final List<Object> expandedElements = new ArrayList<>(Arrays.asList(nodesViewer.getExpandedElements()));
         expandedElements.add(m_ActiveACAllocator);

         // The parent link is set before the create request, so the model receives the node
         // already placed under the selected node.
         acAllocator.setParentACAllocator(m_ActiveACAllocator);
         m_UMModel.createAccessControlAllocator(acAllocator);
         // The new node becomes active. After the refresh and re-expansion it is selected, and the
         // true flag reveals it in the tree.
         setActiveACAllocator(acAllocator);
         m_RootACAllocator.resetChildrenACAllocatorsCache();
         m_AccessControlEditor.refresh();
         nodesViewer.setExpandedElements(expandedElements.toArray());
         nodesViewer.setSelection(new StructuredSelection(acAllocator), true);
      }
   }

   public void deleteNodeAction() throws BusinessException,
                                         RequestException {
      if ((m_ActiveACAllocator != null)
          && (m_AccessControlEditor.confirmRemoveNode())) {
         final TreeViewer nodesViewer = m_AccessControlEditor.getNodesViewer();
         final Object[] expandedElements = nodesViewer.getExpandedElements();
         // Takes the first selected tree item, so a tree selection is expected whenever a node is
         // active.
         final TreeItem selectedItem = nodesViewer.getTree().getSelection()[0];
         final TreeItem parentItem = selectedItem.getParentItem();
         Object objParentData;
         // A top-level item has no parent item, so the root allocator becomes the node selected
         // after deletion.
         if (parentItem == null) {
            objParentData = getRootACAllocator();
         } else {
            objParentData = parentItem.getData();
         }

         // The parent is resolved before the delete because the deleted item no longer exists
         // after the refresh.
         m_UMModel.deleteAccessControlAllocator(m_ActiveACAllocator);
         m_RootACAllocator.resetChildrenACAllocatorsCache();
         m_AccessControlEditor.refresh();
         nodesViewer.setExpandedElements(expandedElements);
         nodesViewer.setSelection(new StructuredSelection(objParentData), true);
      }
   }

   public void addGroupsToNodeAction() throws BusinessException,
                                              RequestException {
      if (m_ActiveACAllocator != null) {
         final Object[] groups = m_AccessControlEditor.getNewNodeGroups();
         if (groups != null) {
            // Each object returned by the editor is cast to Group and added to the active node.
            // The dirty flag is cleared because the refresh that follows reloads the editor.
            setDirty(false);
            for (final Object currentGroup : groups) {
               final Group group = (Group)currentGroup;
               m_UMModel.addSubjectToAllocator(m_ActiveACAllocator, group);
            }
            m_AccessControlEditor.refresh();
         }
      }
   }

   public void removeGroupsFromNodeAction(final Object[] subjects) throws BusinessException,
                                                                          RequestException {
      // Several subjects share one bulk confirmation. A single selection goes through
      // removeGroupFromNodeAction, which removes m_ActiveSubject rather than the array element.
      if (subjects.length > 1) {
         if ((m_ActiveACAllocator != null)
             && (m_AccessControlEditor.confirmRemoveNodeGroups())) {
            setDirty(false);
            for (final Object currentSubject : subjects) {
               final AccessControlSubject subject = (AccessControlSubject)currentSubject;
               m_UMModel.removeSubjectToAllocator(m_ActiveACAllocator, subject.getGroup());
            }
            m_AccessControlEditor.refresh();
         }
      } else {
         removeGroupFromNodeAction();
      }
   }

   public void setSubjectAction() throws BusinessException,
                                         RequestException {
      if ((m_ActiveACAllocator != null)
          && (m_ActiveSubject != null)) {
         // The four rights are read from the editor's controls, copied into the active subject and
         // saved to the model in one request.
         final boolean bMayRead = m_AccessControlEditor.isMayRead();
         final boolean bMayWrite = m_AccessControlEditor.isMayWrite();
         final boolean bMayModify = m_AccessControlEditor.isMayModify();
         final boolean bMayDelete = m_AccessControlEditor.isMayDelete();

         m_ActiveSubject.setMayRead(bMayRead);
         m_ActiveSubject.setMayWrite(bMayWrite);
         m_ActiveSubject.setMayModify(bMayModify);
         m_ActiveSubject.setMayDelete(bMayDelete);

         m_UMModel.setSubjectDetails(m_ActiveACAllocator, m_ActiveSubject);
         setDirty(false);

         // A full editor refresh happens only when all four rights are cleared; otherwise the
         // editor keeps its current view.
         if ((!bMayRead) && (!bMayWrite) && (!bMayModify) && (!bMayDelete)) {
            m_AccessControlEditor.refresh();
         }
      }
   }

   public void dispose() {
      m_UMModel.removeModelChangedListener("any", this);
   }

   @Override
   public void modelChanged(final ModelChangeEvent e) {
      // Both caches are reset because a model change may touch the node tree or the subjects of
      // the selected node.
      getRootACAllocator().resetChildrenACAllocatorsCache();
      if (m_ActiveACAllocator != null) {
         m_ActiveACAllocator.resetSubjectsCache();
      }
      m_AccessControlEditor.refresh();
   }

   private void removeGroupFromNodeAction() throws BusinessException,
                                                   RequestException {
      // Removal needs a selected node, a selected subject and the user's confirmation.
      if ((m_ActiveACAllocator != null)
          && (m_ActiveSubject != null)
          && (m_AccessControlEditor.confirmRemoveNodeGroup())) {
         setDirty(false);
         m_UMModel.removeSubjectToAllocator(m_ActiveACAllocator, m_ActiveSubject.getGroup());
         m_AccessControlEditor.refresh();
      }
   }
}
