/*
 * Holds, in one process-wide instance, the relation keys the server reports as relatives. init()
 * fetches them and isRelativeRelation() checks against whatever set was last loaded.
 */
package com.seltanex.timehut.views.familytree.relation;

import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.relation.bean.RelativeRelationServerModel;

import java.util.HashSet;
import java.util.Set;

/**
 * The relation keys the server counts as relatives (uncle, cousin, ...), loaded by init().
 */
public class RelationProvider {
    /**
     * Both the load callback and lookups lock this set, so a reader sees either the old or the new
     * full contents.
     */
    private final Set<String> relativeRelations = new HashSet<>();

    /**
     * The holder class creates the instance on the first getInstance() call.
     */
    private static class SingleTon {
        static final RelationProvider instance = new RelationProvider();
    }

    public static RelationProvider getInstance() {
        return SingleTon.instance;
    }

    public void init() {
        FamilyServerFactory.getRelativeRelationList(new THDataCallback<RelativeRelationServerModel>() {
            @Override
            public void dataLoadSuccess(int code, RelativeRelationServerModel model) {
                // A null model or list, or a failed load, keeps the previous contents, which are
                // empty until a first success.
                if (model != null && model.list != null) {
                    synchronized (relativeRelations) {
                        relativeRelations.clear();
                        relativeRelations.addAll(model.list);
                    }
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    public boolean isRelativeRelation(String relation) {
        synchronized (relativeRelations) {
            // False for a null relation and for any key before a load has succeeded.
            return relation != null && relativeRelations.contains(relation);
        }
    }
}
