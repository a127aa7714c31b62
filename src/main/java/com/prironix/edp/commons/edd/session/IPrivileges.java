package com.prironix.edp.commons.edd.session;

/**<p>Interface definition that contains all common privileges that can be handled like constants for
 *    the dynamic privilege mechanism.
 */
public interface IPrivileges {
    /**
     * Assigning this privilege grants the access to export documents to a XML file.
     */
    String SYSTEM_DM_EXPORTDOC = "system.dm.xml.export";
    
    /**
     * Assigning this privilege grants the access to import XML data with a specific EDD to EDP 
     * as documents.
     */
    String SYSTEM_DM_IMPORTDOC = "system.dm.xml.import";
    
    /**
     * Assigning this privilege grants the access to modify the System EDD.
     */
    String SYSTEM_DM_MODIFYEDD = "system.dm.edd.admin";
    
    /**
     * Assigning this privilege grants the access to delete documents and files permanently which have 
     * been removed by a user via the client but are not deleted permanently yet.
     */
    String SYSTEM_DM_DELETEDDOCS_ADMIN = "system.dm.deletedDocs.admin";
    
    /**
     * Assigning this privilege grants the access to manage the status of an document descriptor within 
     * a document and the versioning of these document states.
     */
    String SYSTEM_DM_MANAGE_DESC_STATUS = "system.dm.ManageDescriptorStates";
    
    /**
     * Assigning this privilege grants the access to create new document.
     */
    String SYSTEM_DM_CREATE_DOCUMENT = "system.dm.create.document";
    
    /**
     * Assigning this privilege grants the access to delete documents (versioned or normal) in the 
     * document page list.
     */
    String SYSTEM_DM_DELETE_DOCUMENT = "system.dm.delete.document";
    
    /**
     * Assigning this privilege grants the access to read documents (versioned or normal).
     */
    String SYSTEM_DM_READ_DOCUMENT = "system.dm.read.document";
    
    /**
     * Assigning this privilege grants the access to edit documents (versioned or normal).
     */
    String SYSTEM_DM_EDIT_DOCUMENT = "system.dm.edit.document";
    
    /**
     * Assigning this privilege grants the access to administrate number ranges and global sequences.
     */
    String SYSTEM_DM_NUMBER_RANGES_ADMIN = "system.dm.numberRanges.admin";
    
    /**
     * Assigning this privilege grants the access to read document versions of a versioned document.
     */
    String SYSTEM_DM_READ_DOCUMENT_VERSIONS = "system.dm.documentVersions.read";
    
    /**
     * Assigning this privilege grants the access to administrate retention classes for document identifiers.
     */
    String SYSTEM_DM_IDENTIFIERS_ADMIN = "system.dm.identifiers.admin";
    
    /**
     * Assigning this privilege grants the access to administrate job definitions.
     */
    String SYSTEM_JM_JOBDEF_ADMIN = "system.jm.jobdef.admin";
    
    /**
     * Assigning this privilege grants the access to administrate job protocols.
     */
    String SYSTEM_JM_JOBPROTOCOL_ADMIN = "system.jm.job.admin";
    
    /**
     * Assigning this privilege grants the access to delete job protocols, which have been created
     * by the same user.
     */
    String SYSTEM_JM_DELETE_OWN_JOBPROTOCOLS = "system.jm.job.deleteOwnJobs";
    
    /**
     * Assigning this privilege grants the access to execute the job `Adhoc Report`.
     */
    String SYSTEM_JM_EXECUTE_JOB_ADHOC = "system.jm.execute.job.Adhoc Report";
    
    /**
     * Assigning this privilege grants the access to administrate systems and their public keys, which are 
     * connected to EDP with REST API.
     */
    String SYSTEM_NM_SYSTEMS_ADMIN = "system.nm.systems.admin";
    
    /**
     * Assigning this privilege grants the access to administrate groups.
     */
    String SYSTEM_UM_GROUP_ADMIN = "system.um.group.admin";
    
    /**
     * Assigning this privilege grants the access to administrate nodes.
     */
    String SYSTEM_UM_NODE_ADMIN = "system.um.node.admin";
    
    /**
     * Assigning this privilege grants the access to administrate privileges.
     */
    String SYSTEM_UM_PRIVILEGE_ADMIN = "system.um.privilege.admin";
    
    /**
     * Assigning this privilege grants the access to administrate users.
     */
    String SYSTEM_UM_USER_ADMIN = "system.um.user.admin";
    
    /**
     * By assigning this privilege, the access to change the own password can be controlled.
     */
    String SYSTEM_UM_USER_CHANGE_OWN_PASSWORD = "system.um.user.changeOwnPassword";
    
    /**
     * Assigning this privilege grants the access to administrate packages.
     */
    String SYSTEM_PACKAGES_ADMIN = "system.packages.admin";
    
    /**
     * Assigning this privilege grants the usage of the desktop client.
     */
    String SYSTEM_CLIENT_EDPDESKTOP = "system.client.edpdesktop";
    
    /**
     * Assigning this privilege grants the usage of the view client.
     */
    String SYSTEM_CLIENT_EDPVIEWER = "system.client.edpviewer";
    
    /**
     * Assigning this privilege grants the usage of the REST API.
     */
    String SYSTEM_CLIENT_RESTAPI = "system.client.restapi";
}
