package com.prironix.edp.ui.descriptorSearch.view.handler;

import com.prironix.edp.clientsession.requests.implementations.descriptors.Descriptor;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.descriptorlist.ApsDescriptorListConstants;
import com.prironix.edp.commons.jobs.IJobDefinitionManager;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.collectorConfig.CollectorConfig;
import com.prironix.edp.commons.massOp.collectorConfig.SelectionMode;
import com.prironix.edp.commons.massOp.handlerConfig.HandlerConfig;
import com.prironix.edp.ui.core.Activator;
import com.prironix.edp.ui.descriptorSearch.APSDescriptorSelection;
import com.prironix.edp.ui.descriptorSearch.DescriptorSearchMessages;
import com.prironix.edp.ui.descriptorSearch.view.DescriptorSearchView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.commons.csv.CSVPrinter;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the mass operation wizard, as the mass operation on documents does, on the documents that
 * carry the descriptors selected in the descriptor view: they are handed over as a descriptor list
 * with one record (index, descriptor) per selected descriptor. Always reports itself enabled,
 * independent of view or model state.
 */
public class MassOperationsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		// As for the documents' mass operation, the action ends silently without the job
		// definition admin privilege.
		if (!(activePart instanceof DescriptorSearchView)
				|| !EDPSessionManager.getActiveSession().hasPrivilege("system.jm.jobdef.admin")) {
			return null;
		}
		APSDescriptorSelection selection = (APSDescriptorSelection) ((DescriptorSearchView) activePart).getSelection();
		if (selection.isEmpty()) {
			return null;
		}
		BulkOperationExecutorParams bulkOperationExecutorParams = new BulkOperationExecutorParams();
		HandlerConfig handlerConfig = new HandlerConfig();
		handlerConfig.setBulkMode(true);
		bulkOperationExecutorParams.setHandlerConfig(handlerConfig);
		try (ByteArrayOutputStream bosList = new ByteArrayOutputStream();
				CSVPrinter csvPrinter = new CSVPrinter(new PrintStream(bosList, false, ApsDescriptorListConstants.ENCODING),
						ApsDescriptorListConstants.getCSVFormat())) {
			for (Descriptor descriptor : selection.toList()) {
				csvPrinter.printRecord(selection.getIndex().getKey(), descriptor.getDescriptor());
			}
			CollectorConfig collectorConfig = new CollectorConfig();
			collectorConfig.setDescriptorListName(DescriptorSearchMessages.getInstance().getStaticText(
					"MassOperationsHandler_DescriptorListName", selection.size(), selection.getIndex().getDisplayName()));
			collectorConfig.setDescriptorList(bosList.toByteArray());
			collectorConfig.setSelectionMode(SelectionMode.Descriptor);
			bulkOperationExecutorParams.setCollectorConfig(collectorConfig);
		} catch (IOException e) {
			throw new ExecutionException("Failed to write the descriptor list", e);
		}
		Activator.getDefault().getService(IJobDefinitionManager.class).openMassOpWizard(bulkOperationExecutorParams, null, false, true);
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
