/*
 * Serializes a HandlerConfig to JSON as a "bulkMode" flag plus one nested section: "bulkConfig"
 * from BulkOperationComposer when the flag is true, or "reviserConfig" from
 * ReviserOperationComposer when it is false. The stream overload builds the object through the
 * JSONObject overload, then hands it to StreamUtil for writing.
 */
package com.prironix.edp.commons.massOp.handlerConfig.json;

import com.prironix.edp.commons.massOp.handlerConfig.HandlerConfig;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.json.BulkOperationComposer;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.composer.ReviserOperationComposer;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class HandlerConfigurationComposer {


    
    public void compose(HandlerConfig handlerConfig, OutputStream out) throws JSONException, IOException {
        
        JSONObject json = compose(handlerConfig);
        StreamUtil.writeJsonToOutputStream(json, out);
        
    }
    
    public JSONObject compose(HandlerConfig handlerConfig) throws JSONException {
        
        JSONObject json = new JSONObject();
        
        boolean bBulkMode = handlerConfig.isBulkMode();
        
        json.put("bulkMode", bBulkMode);
        
        
        // Only the section for the active mode is written, and an operation set for the other mode
        // is dropped; bulkMode false yields {"bulkMode":false,"reviserConfig":{...}}.
        if (bBulkMode) {
            json.put("bulkConfig", new BulkOperationComposer().compose( handlerConfig.getBulkOperation() ));
        }        
        else {
            
         json.put("reviserConfig", ReviserOperationComposer.compose( handlerConfig.getReviserOperation()));   
        }
        
        
        return json;
        
    }
    
}
