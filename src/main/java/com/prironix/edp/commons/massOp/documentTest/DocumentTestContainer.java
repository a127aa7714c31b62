/*
 * Combines several document tests into one test that passes only if every held test passes,
 * checked in list order. Tests are added, listed or replaced in place through the live vector, and
 * the description is the only thing validate checks. The container adds no value of its own, so
 * getValue gives an empty string.
 */
package com.prironix.edp.commons.massOp.documentTest;

import com.prironix.edp.commons.edd.definition.model.EDDModel;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.sf.saxon.s9api.XdmNode;

public class DocumentTestContainer implements IDocumentTest {

  private Vector<IDocumentTest> m_tests;
  private String m_strDescription;

  public DocumentTestContainer() {
    m_tests = new Vector<IDocumentTest>();
  }

  /**
   * Keeps the passed vector itself, so later changes made by the caller through that vector show
   * up here too.
   */
  public DocumentTestContainer(Vector<IDocumentTest> tests, String strDescription) {
    m_tests = tests;
    m_strDescription = strDescription;
  }

  @Override
  public String getDescription() {
    return m_strDescription;
  }

  /**
   * Returns the internal vector, not a copy, so changes made through it affect the tests run.
   */
  public List<IDocumentTest> getDocTests() {
    return m_tests;
  }

  public void addDocTest(final IDocumentTest docTest) {
    m_tests.add(docTest);
  }

  @Override
  public String validate() {
    // The no-argument constructor leaves the description null, which counts as missing.
    if (m_strDescription == null || m_strDescription.isEmpty()) {
      return "Es muss eine Beschreibung angegeben sein";
    } else {
      return "valid";
    }
  }

  @Override
  public boolean test(XdmNode document, EDDModel eddModel) {
    boolean bTestResult = true;

    Iterator<IDocumentTest> iterator = m_tests.iterator();
    IDocumentTest documentTest;
    // Stops at the first test that returns false. An empty container never enters the loop and
    // passes.
    while (bTestResult && iterator.hasNext()) {
      documentTest = iterator.next();
      bTestResult = documentTest.test(document, eddModel);
    }

    return bTestResult;
  }

  public void updateDocTest(IDocumentTest oldTest, IDocumentTest updatedTest) {
    // oldTest must be in the list, found by equals; the first equal entry is swapped for
    // updatedTest at the same index.
    int iPos = m_tests.indexOf(oldTest);
    m_tests.remove(iPos);
    m_tests.add(iPos, updatedTest);
  }

  @Override
  public String getValue() {
    return new String();
  }

  @Override
  public void setDescription(String strDescription) {
    m_strDescription = strDescription;
  }
}
