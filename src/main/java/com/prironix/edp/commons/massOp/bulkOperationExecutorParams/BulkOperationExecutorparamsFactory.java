/*
 * Converts bulk operation parameters to and from a zip archive. compose turns the collector and
 * handler configs into JSON, adds each as an archive entry and finishes the archive; parse unpacks
 * every entry of a zip stream into memory keyed by entry name, then feeds the two known entries to
 * their parsers. Name and description are not written to the archive, so parse leaves them as the
 * empty strings the constructor sets.
 */
package com.prironix.edp.commons.massOp.bulkOperationExecutorParams;

import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.file.ArchiveBuilder;
import com.prironix.edp.commons.massOp.collectorConfig.CollectorConfig;
import com.prironix.edp.commons.massOp.collectorConfig.json.composer.CollectorConfigComposer;
import com.prironix.edp.commons.massOp.collectorConfig.json.parser.CollectorConfigParser;
import com.prironix.edp.commons.massOp.handlerConfig.HandlerConfig;
import com.prironix.edp.commons.massOp.handlerConfig.json.HandlerConfigurationComposer;
import com.prironix.edp.commons.massOp.handlerConfig.json.HandlerConfigurationParser;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.codehaus.jettison.json.JSONException;

public class BulkOperationExecutorparamsFactory {

	/**
	 * Read only for its length: extractArchive allocates its own 1000-byte buffer of that size on
	 * each call, so calls never write into this array.
	 */
	private static final byte[] BUFFER = new byte[1000];

	private static final String HANDLER_CONFIG_DESTINATION_PATH = "handlerConfig";
	private static final String HANDLER_CONFIG_FILE_NAME = "handlerConfig.json";

	private static final String COLLECTOR_CONFIG_DESTINATION_PATH = "collectorConfig";
	private static final String COLLECTOR_CONFIG_FILE_NAME = "collectorConfig.json";

	/**
	 * The collector entry is added before the handler entry, and finishArchive is called only
	 * after both entries are in.
	 */
	public static void compose(BulkOperationExecutorParams bulkOperation, OutputStream out)
			throws JSONException, IOException {
		ArchiveBuilder archiveBuilder = new ArchiveBuilder(out);
		InputStream in;

		// 1. create collector config
		CollectorConfig collectorConfig = bulkOperation.getCollectorConfig();
		String strDestinationPath = COLLECTOR_CONFIG_DESTINATION_PATH;
		in = StreamUtil.writeJsonAsInputStream(CollectorConfigComposer.compose(collectorConfig));
		archiveBuilder.addEntry(in, strDestinationPath, COLLECTOR_CONFIG_FILE_NAME);

		// 2. create handler config
		HandlerConfig handlerConfig = bulkOperation.getHandlerConfig();
		HandlerConfigurationComposer hcComposer = new HandlerConfigurationComposer();
		in = StreamUtil.writeJsonAsInputStream(hcComposer.compose(handlerConfig));
		strDestinationPath = HANDLER_CONFIG_DESTINATION_PATH;
		archiveBuilder.addEntry(in, strDestinationPath, HANDLER_CONFIG_FILE_NAME);

		// 3. finish
		archiveBuilder.finishArchive();
	}

	public static BulkOperationExecutorParams parse(InputStream in)
			throws JSONException, IOException, TimeStampParserException {
		ZipInputStream zipIn;
		// Wraps a plain stream, but reuses one that is already a ZipInputStream so the zip format
		// is not decoded twice.
		if (!(in instanceof ZipInputStream)) {
			zipIn = new ZipInputStream(in);
		} else {
			zipIn = (ZipInputStream) in;
		}

		Map<String, byte[]> files = extractArchive(zipIn);
		BulkOperationExecutorParams bulkOperation = new BulkOperationExecutorParams();

		// Looks up entries as path/file, e.g. collectorConfig/collectorConfig.json, matching the
		// path and name given to addEntry in compose; if an entry is absent, get returns null and
		// the ByteArrayInputStream constructor throws NullPointerException.
		try (ByteArrayInputStream collectorConfigInStream = new ByteArrayInputStream(
				files.get(COLLECTOR_CONFIG_DESTINATION_PATH + "/" + COLLECTOR_CONFIG_FILE_NAME));
				ByteArrayInputStream handlerConfigInStream = new ByteArrayInputStream(
						files.get(HANDLER_CONFIG_DESTINATION_PATH + "/" + HANDLER_CONFIG_FILE_NAME))) {
			CollectorConfig collectorConfig = CollectorConfigParser.parse(collectorConfigInStream);
			bulkOperation.setCollectorConfig(collectorConfig);

			HandlerConfigurationParser hcp = new HandlerConfigurationParser();
			HandlerConfig handlerConfig = hcp.parse(handlerConfigInStream);
			bulkOperation.setHandlerConfig(handlerConfig);
		}
		return bulkOperation;
	}

	private static Map<String, byte[]> extractArchive(ZipInputStream in) throws IOException {
		Map<String, byte[]> files = new HashMap<>();
		ZipEntry zipEntry = in.getNextEntry();
		int len;
		byte[] buffer = new byte[BUFFER.length];
		String strFilename;
		// Each entry's bytes are read until read reports the end of that entry, then stored; a
		// later entry with the same name replaces the earlier one in the map, and the whole
		// archive is held in memory.
		while (zipEntry != null) {
			strFilename = zipEntry.getName();
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
				while ((len = in.read(buffer)) > 0) {
					baos.write(buffer, 0, len);
				}
				baos.flush();
				files.put(strFilename, baos.toByteArray());
			}
			zipEntry = in.getNextEntry();
		}
		return files;
	}

}
