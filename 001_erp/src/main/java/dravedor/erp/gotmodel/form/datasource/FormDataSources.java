/*
 * Builds a form's runtime data sources and sorts them into groups. create loads the form
 * definition, gets an instance for each declared data source, initializes it from its node, and
 * then sets each instance's joinSource from the node's relation source or join source. Each root,
 * and each source without a join source, starts a group. The remaining sources are attached, pass
 * after pass, to the group of the source they join. Finally each group is linked to the group of
 * its main source's join source, and its query table, alias list and relation parent are set up in
 * that order. The two lookup methods scan every group in turn.
 */
package dravedor.erp.gotmodel.form.datasource;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormDataSources {
    /**
     * The key is the group alias, which create sets to the alias of the group's main source.
     */
    public Map<String, FormDataSourceGroup> groups;
    public DravedorForm form;

    public FormDataSources() {
        this.groups = new HashMap<>();
    }

    /**
     * Returns the first source, in the map's iteration order, whose id equals the argument, or
     * null when no source matches.
     */
    public FormDataSource getDataSourceById(String id) {
        for (FormDataSourceGroup group : this.groups.values()) {
            for (FormDataSource fds : group.sources) {
                if (fds.id.equals(id)) {
                    return fds;
                }
            }
        }
        return null;
    }

    /**
     * Works like getDataSourceById, but matches on alias.
     */
    public FormDataSource getDataSourceByAlias(String alias) {
        for (FormDataSourceGroup group : this.groups.values()) {
            for (FormDataSource fds : group.sources) {
                if (fds.alias.equals(alias)) {
                    return fds;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the form declares no data sources. Instances are keyed by node name, so
     * when two nodes share a name only the later instance is kept.
     */
    public static FormDataSources create(String formId) {
        GOT_Form form = ObjectContainer.getInstance(GOTManager.class).getForm(formId);
        List<GOT_Form.FormDataSource> formDataSourceNodes = form.getFormDataSources();
        if (!formDataSourceNodes.isEmpty()) {
            Map<String, FormDataSource> formDataSourceInstanceMap = new HashMap<>();
            for (GOT_Form.FormDataSource formDataSourceNode : formDataSourceNodes) {
                String dataSourceName = formDataSourceNode.getName();
                FormDataSource formDataSourceInstance = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getFormDataSource(form.getName(), dataSourceName);
                // Each instance is initialized from its node before any wiring, because the later
                // steps read id, alias and joinType from the instance.
                formDataSourceInstance.init(formDataSourceNode);
                formDataSourceInstanceMap.put(dataSourceName, formDataSourceInstance);
            }
            for (FormDataSource formDataSource : formDataSourceInstanceMap.values()) {
                // A root node takes its join source from its relation source, and the continue
                // keeps it out of the join branch. If the named source is not in the map, get
                // returns null and joinSource stays null.
                GOT_Form.FormDataSource formDataSourceNode = form.getFormDataSource(formDataSource.id);
                if (formDataSourceNode instanceof GOT_Form.FormDataSourceRoot) {
                    GOT_Form.FormDataSource relationSource = ((GOT_Form.FormDataSourceRoot) formDataSourceNode).getRelationSource();
                    if (relationSource != null) {
                        formDataSource.joinSource = formDataSourceInstanceMap.get(relationSource.getName());
                    }
                    continue;
                }
                if (formDataSourceNode instanceof GOT_Form.FormDataSourceJoin) {
                    GOT_Form.FormDataSource joinSource = ((GOT_Form.FormDataSourceJoin) formDataSourceNode).getJoinSource();
                    if (joinSource != null) {
                        formDataSource.joinSource = formDataSourceInstanceMap.get(joinSource.getName());
                    }
                }
            }
            FormDataSources formDataSources = new FormDataSources();
            for (FormDataSource formDataSource : formDataSourceInstanceMap.values()) {
                GOT_Form.FormDataSource formDataSourceNode = form.getFormDataSource(formDataSource.id);
                // Each root, and each join without a join source, starts one group, keyed by its
                // alias, with itself as the main source. Other sources join groups in the next step.
                if (formDataSourceNode instanceof GOT_Form.FormDataSourceRoot || formDataSource.joinSource == null) {
                    FormDataSourceGroup group = new FormDataSourceGroup();
                    group.sources.add(formDataSource);
                    group.groupAlias = formDataSource.alias;
                    group.mainSource = formDataSource;
                    // The group's linkType is the joinType of its main source.
                    group.linkType = formDataSource.joinType;
                    group.formDataSources = formDataSources;
                    formDataSource.group = group;
                    formDataSources.groups.put(group.groupAlias, group);
                }
            }

            // 反复遍历，直到所有数据源都归入所连接数据源的分组
            boolean allGrouped;
            // Any source still without a group has a non-null joinSource, because every source
            // without one was grouped above. A chain such as A joins B joins root R needs a second
            // pass when A is visited before B. The loop repeats until one pass finds every source
            // grouped.
            do {
                allGrouped = true;

                for (FormDataSource formDataSource : formDataSourceInstanceMap.values()) {
                    if (formDataSource.group == null) {
                        if (formDataSource.joinSource.group != null) {
                            formDataSource.group = formDataSource.joinSource.group;
                            formDataSource.group.sources.add(formDataSource);
                        } else {
                            allGrouped = false;
                        }
                    }
                }
            } while (!allGrouped);

            // A group whose main source has a join source links to that source's group. This
            // happens only for a root that has a relation source; every other group gets null.
            for (FormDataSourceGroup group : formDataSources.groups.values()) {
                if (group.mainSource.joinSource != null) {
                    group.linkGroup = group.mainSource.joinSource.group;
                    continue;
                }
                group.linkGroup = null;
            }

            for (FormDataSourceGroup group : formDataSources.groups.values()) {
                group.initQueryTable();
                group.initAliasList();
            }
            // fixRelationParent runs in its own loop, after every group already has its query
            // table and alias list.
            for (FormDataSourceGroup group : formDataSources.groups.values())
                group.fixRelationParent();
            return formDataSources;
        }
        return null;
    }
}
