/*
 * Writes a report configuration into an archive on the given stream. Extractor transformations go
 * under "Extract" and process-step transformations under "Process", each with duplicates filtered
 * out. The resource tree follows, then ReportConfig.xml from ReportConfigurationXMLComposer, and
 * finishArchive completes the output.
 */
package com.prironix.edp.commons.reporting;

import com.prironix.commons.sys.utils.Pair;
import com.prironix.commons.sys.utils.file.ArchiveBuilder;
import com.prironix.edp.commons.reporting.resources.ReportConfigurationResource;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Composer class, which writes a report configuration into an archive. */
public class ReportConfigurationComposerImpl implements IReportConfigurationComposer, IRCComParser {
  
  @SuppressWarnings("resource")
  @Override
  public void composeRC(IReportConfiguration RC, final OutputStream outputStream) throws IOException {
    ReportConfigurationXMLComposer rcXMLComposer = new ReportConfigurationXMLComposer();
    
    BufferedOutputStream bos = new BufferedOutputStream(outputStream);
    ArchiveBuilder archiveBuilder = new ArchiveBuilder(bos);
    
    // Extraction
    Map<String, IExtractorSetting> treeMapExtractors = RC.getExtractionXSLs();
    // Tracks the extractors already written, for the duplicate check.
    List<Map.Entry<String,IExtractorSetting>> extractors = new ArrayList<>();
    
    for (Map.Entry<String,IExtractorSetting> mapEntry: treeMapExtractors.entrySet()) {
      boolean bCanAdd = true;
      for (Map.Entry<String,IExtractorSetting> entry: extractors) {
        String strFileName = entry.getValue().getFileName();
        String strOtherFileName = mapEntry.getValue().getFileName();

        // Names are compared ignoring case, so "a.xsl" and "A.XSL" yield one entry; which one is
        // kept depends on map iteration order.
        if (strFileName.equalsIgnoreCase(strOtherFileName)) bCanAdd = false;
      }
      if (bCanAdd) {
        // Add value to ZIP
        String strFileName = mapEntry.getValue().getFileName();

        ByteArrayInputStream baisReviserConfig = new ByteArrayInputStream(mapEntry.getValue().getTransformation());
        archiveBuilder.addEntry(baisReviserConfig, "Extract", strFileName);
        extractors.add(mapEntry);
      }
    }
    
    // Processing
    Map<Integer, IProcessSetting> treeMapProcessors = RC.getProcessXSLs();
    List<Pair<String, byte[]>> processors = new ArrayList<>();
    
    for (Map.Entry<Integer,IProcessSetting> mapEntry: treeMapProcessors.entrySet()) {
      boolean bCanAdd = true;
      
      for (Pair<String, byte[]> processor: processors) {
        // A step is skipped only if both its file name (case-sensitive) and its bytes match a
        // written step; the same name with other bytes is written again.
        if (Arrays.equals(processor.getValue2(), mapEntry.getValue().getTransformation()) && processor.getValue1().equals(mapEntry.getValue().getFileName())) bCanAdd = false;
      }
      if (bCanAdd) {
        ByteArrayInputStream baisReviserConfig = new ByteArrayInputStream(mapEntry.getValue().getTransformation());
        archiveBuilder.addEntry( baisReviserConfig, "Process", mapEntry.getValue().getFileName() );
        processors.add(new Pair<>(mapEntry.getValue().getFileName(), mapEntry.getValue().getTransformation()));
      }
    }
    
    // The resource tree starts at the empty path, before ReportConfig.xml is added.
    composeResource(RC.getReportConfigurationResources(), archiveBuilder, "");

    // ReportConfig.xml
    rcXMLComposer.createReportConfigXML(RC, archiveBuilder);
    
    // Finish zip creation.
    archiveBuilder.finishArchive();
  }
  
  /**
   * Walks the resource tree depth-first, parent before children. Folders get a trailing "/". A
   * child's path is the parent path plus "/" plus the parent name, so children of a root named
   * "Resources" get the path "/Resources".
   */
  private void composeResource(final ReportConfigurationResource resource, final ArchiveBuilder archiveBuilder, String strPath) throws IOException {
    ByteArrayInputStream baisRes = new ByteArrayInputStream(resource.getBytes());
    String strFileName = resource.getName();
    
    if (resource.isFolder()) {
      archiveBuilder.addEntry(baisRes, strPath, strFileName + "/");
    }
    else {
      archiveBuilder.addEntry(baisRes, strPath, strFileName);
    }
    
    List<ReportConfigurationResource> resources = resource.getChildren();
    
    for (ReportConfigurationResource configurationResource : resources) {
      composeResource(configurationResource, archiveBuilder, strPath + "/" + strFileName);
    }
  }
}
