/*
 * Keeps the named predicates of one EDD model in a map keyed by lower-cased name, so lookup,
 * removal and duplicate checks ignore case. hasCircularReference walks a predicate tree through
 * wrapper, Or, And and Not nodes, following named references through this map, to see whether a
 * given name is reached. renameNamedPredicate first rewrites the matching references inside the
 * stored predicates. It then asks the parent model's document definition manager to adjust node
 * restrictions, and finally re-registers the predicate under its new key. The parent model is held
 * weakly, so renaming fails once the model is gone.
 */
package com.prironix.edp.commons.edd.definition.model;

import com.prironix.edp.commons.edd.definition.predicates.AbstractPredicate;
import com.prironix.edp.commons.edd.definition.predicates.AndPredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateReferencePredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.commons.edd.definition.predicates.NotPredicate;
import com.prironix.edp.commons.edd.definition.predicates.OrPredicate;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PredicateManager 
{
  /**
   * Weakly held, so this manager does not keep the model alive. renameNamedPredicate must check
   * for null before using it.
   */
  private final WeakReference<EDDModel>                  m_ParentEDD;
  /**
   * Keys are always the lower-cased name, while each wrapper keeps its own spelling.
   */
  private final Map<String, NamedPredicateWrapper>        m_NamedPredicates;
  
  public PredicateManager(EDDModel  parentEDD)
  {
    m_ParentEDD = new WeakReference<EDDModel>(parentEDD);
    m_NamedPredicates = new HashMap<String, NamedPredicateWrapper>();
  }
  
  public void addNamedPredicate(NamedPredicateWrapper namedPredicate)
  {
    // Adding a predicate whose name equals an existing one, ignoring case, replaces the earlier
    // entry.
    m_NamedPredicates.put(namedPredicate.getName().toLowerCase(), namedPredicate);
  }
  
  public NamedPredicateWrapper getNamedPredicate(String  strName)
  {
    return m_NamedPredicates.get(strName.toLowerCase());
  }
  
  public Set<NamedPredicateWrapper> getNamedPredicates()
  {
    // Returns a new sorted copy, so changes to it do not reach the map. The order comes from the
    // natural ordering of NamedPredicateWrapper.
    return new TreeSet<NamedPredicateWrapper>(m_NamedPredicates.values());
  }
  
  /**
   * This only deletes the predicate from the 'dictionary'. It does not affect clients which reference this predicate!
   * @param namedPredicate the predicate to delete
   * @return <code>true</code> if it was deleted, <code>false</code> if it is was not found (and thus could not be deleted)
   */
  public boolean removeNamedPredicate(NamedPredicateWrapper namedPredicate)
  {
    // Removal uses the wrapper's current name. It must therefore happen before the name changes,
    // which is the order renameNamedPredicate follows.
    Object removedElement = m_NamedPredicates.remove(namedPredicate.getName().toLowerCase());
    if (removedElement != null)
    {
      return true;
    }
    return false;
  }
  
  /**
   * Returns true if strPredicateName can be reached from predicate by following named references.
   * For example, if A references B and B references A, checking A's body with "A" finds the
   * reference to B, follows B's body, and finds the reference to "A". Unhandled predicate types
   * and unresolved names count as no cycle.
   */
  public boolean hasCircularReference(final AbstractPredicate  predicate,
                                      final String             strPredicateName)
  {
    if (predicate instanceof NamedPredicateWrapper)
    {
      return hasCircularReference(((NamedPredicateWrapper)predicate).getUnderlyingPredicate(), strPredicateName);
    }
    if (predicate instanceof OrPredicate)
    {
      // Once one sub-predicate reports a cycle, the rest are skipped, though the loop still runs
      // to its end.
      boolean bCircularReferenceFound = false;
      for (AbstractPredicate curSubPred : ((OrPredicate)predicate).getSubPredicates())
      {
        if (!bCircularReferenceFound)
        {
          bCircularReferenceFound = hasCircularReference(curSubPred, strPredicateName);
        }
      }
      return bCircularReferenceFound;
    }
    if (predicate instanceof AndPredicate)
    {
      boolean bCircularReferenceFound = false;
      for (AbstractPredicate curSubPred : ((AndPredicate)predicate).getSubPredicates())
      {
        if (!bCircularReferenceFound)
        {
          bCircularReferenceFound = hasCircularReference(curSubPred, strPredicateName);
        }
      }
      return bCircularReferenceFound;
    }
    if (predicate instanceof NotPredicate)
    {
      return hasCircularReference(((NotPredicate)predicate).getUnderlyingPredicate(), strPredicateName);
    }
    if (predicate instanceof NamedPredicateReferencePredicate)
    {
      NamedPredicateReferencePredicate namedPredicateReference = (NamedPredicateReferencePredicate)predicate;
      
      // A reference to a name that is not registered cannot be followed, so it counts as no cycle.
      if (!m_NamedPredicates.containsKey(namedPredicateReference.getReferencedPredicateName().toLowerCase()))
      {
        return false;
      }
      // The comparison ignores case, matching how names are keyed in the map.
      if (namedPredicateReference.getReferencedPredicateName().equalsIgnoreCase(strPredicateName))
      {
        return true;
      }

      // Continues the search inside the body of the referenced predicate.
      AbstractPredicate referencedPredicate = getNamedPredicate(namedPredicateReference.getReferencedPredicateName()).getUnderlyingPredicate();
      return hasCircularReference(referencedPredicate, strPredicateName);
    }
    return false;
  }
  
  public boolean renameNamedPredicate(NamedPredicateWrapper namedPredicate,
                                      String                strNewName)
  {
    // If the parent model has been collected, nothing is changed and false is returned.
    EDDModel model = m_ParentEDD.get();
    if (model == null)
    {
      return false;
    }
    // ensure that no predicate with the new name is already existing
    for (String strNamedPredName : m_NamedPredicates.keySet())
    {
      // The comparison ignores case, so a case variant of any existing name is refused, including
      // the predicate's own name.
      if (strNamedPredName.equalsIgnoreCase(strNewName))
      {
        return false; // renaming impossible
      }
    }
    
    // (1) rename all declared NamedPredicateReferencePredicates
    adjustNamedPredicateReferencePredicates(namedPredicate.getName(), strNewName);
    // (2) adjust the node restriction definitions of the document definitions
    model.getDocDefManager().adjustNodeRestrictionDefinitions(namedPredicate.getName(), strNewName);
    
    // rename the NamedPredicate itself
    removeNamedPredicate(namedPredicate);
    // The name is set between removal and re-adding so the entry is stored under the new
    // lower-cased key.
    namedPredicate.setName(strNewName);
    addNamedPredicate(namedPredicate);
    
    return true;
  }
  
  private void adjustNamedPredicateReferencePredicates(final String  strOldName,
                                                       final String  strNewName)
  {
    // Every stored predicate is visited, including the one being renamed, so its own
    // self-references are updated as well.
    for (NamedPredicateWrapper curNamedPred : m_NamedPredicates.values())
    {
      adjustNamedPredicateReferencePredicatesCore(curNamedPred, strOldName, strNewName);
    }
  }
  
  private void adjustNamedPredicateReferencePredicatesCore(final AbstractPredicate  predicate,
                                                           final String             strOldName,
                                                           final String             strNewName)
  {
    if (predicate instanceof NamedPredicateWrapper)
    {
      adjustNamedPredicateReferencePredicatesCore(((NamedPredicateWrapper)predicate).getUnderlyingPredicate(), strOldName, strNewName);
    }
    else if (predicate instanceof OrPredicate)
    {
      for (AbstractPredicate curSubPred : ((OrPredicate)predicate).getSubPredicates())
      {
        adjustNamedPredicateReferencePredicatesCore(curSubPred, strOldName, strNewName);
      }
    }
    else if (predicate instanceof AndPredicate)
    {
      for (AbstractPredicate curSubPred : ((AndPredicate)predicate).getSubPredicates())
      {
        adjustNamedPredicateReferencePredicatesCore(curSubPred, strOldName, strNewName);
      }
    }
    else if (predicate instanceof NotPredicate)
    {
      adjustNamedPredicateReferencePredicatesCore(((NotPredicate)predicate).getUnderlyingPredicate(), strOldName, strNewName);
    }
    else if (predicate instanceof NamedPredicateReferencePredicate)
    {
      NamedPredicateReferencePredicate typedPred = (NamedPredicateReferencePredicate)predicate;
      // Only references equal to the old name, ignoring case, are changed. Other leaf predicate
      // types are left untouched.
      if (typedPred.getReferencedPredicateName().equalsIgnoreCase(strOldName))
      {
        typedPred.setReferencedPredicateName(strNewName);
      }
    }
  }
}
