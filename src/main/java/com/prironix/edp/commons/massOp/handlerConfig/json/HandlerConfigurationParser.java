/*
 * Rebuilds a HandlerConfig from a JSON stream shaped like HandlerConfigurationComposer's output.
 * The whole stream is read into a string first, then the "bulkMode" flag decides which one nested
 * section is parsed and set on the new config.
 */
package com.prironix.edp.commons.massOp.handlerConfig.json;

import com.prironix.edp.commons.massOp.handlerConfig.HandlerConfig;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.json.BulkOperationParser;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.parser.ReviserOperationParser;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class HandlerConfigurationParser {
    
    
    
       public HandlerConfigurationParser() {
            super();
       }
     
   
       public HandlerConfig parse(InputStream in) throws IOException, JSONException {
            
           String strInput = StreamUtil.readInputIntoString(in);
           JSONObject json = new JSONObject(strInput);
           
           HandlerConfig config = new HandlerConfig();
           
           // Jettison's getBoolean throws JSONException when the key is absent or not a boolean,
           // so the flag is mandatory.
           boolean bBulkMode = json.getBoolean("bulkMode");
           
           config.setBulkMode( bBulkMode );
           
           // Only the section matching the flag is read and required; the other operation is not
           // set here.
           if (bBulkMode) {
               config.setBulkOperation( BulkOperationParser.parse(json.getJSONObject("bulkConfig")) );
           }
           else {
               config.setReviserOperation( ReviserOperationParser.parse(json.getJSONObject("reviserConfig")));
           }
           
           return config;
           
       }
}
