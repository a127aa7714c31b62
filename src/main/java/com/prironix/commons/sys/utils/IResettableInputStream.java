package com.prironix.commons.sys.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that can hand out its content again from the beginning, e.g. so that XMLUtil can
 * parse a document a second time as XML 1.1 after parsing it as XML 1.0 failed.
 */
public interface IResettableInputStream
{
    /**
     * @return a stream that reads the content from its beginning
     */
    InputStream resetInputStream() throws IOException;
}
