/*
 * Fills an expandable list from a LinkedHashMap whose keys are the groups and whose ArrayList
 * values hold each group's children, copying annotated bean fields into views. The constructor
 * copies the keys into groupKeys and uses reflection to build two maps from view ID to Field, one
 * for the group layout and one for the child layout. On each getGroupView or getChildView call,
 * the matching views are found once per inflated row and cached in the row's tag. Each field's
 * value is then copied into its view, and any registered listener setter or changers run after
 * that. Call notifyDataSetChanged after changing the map so groupKeys follows the map's keys
 * again.
 */
package com.talriza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talriza.annotations.Source;
import com.talriza.annotations.SourceGroup;
import com.pellevel.bean.BaseBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 自动设置ExpandList 每项的数据
 * 通过构造函数设置一个LinkedHashMap保存数据，键为组名称，值为每组的数据（用ArrayList容器保存）
 * 然后 用注解标注到对应javabean对应的字段，然后设置对应的布局或者资源文件ID.
 * 设置初始化后，adapter会自动把布局文件中对应的空间ID和标注的字段对应起来，填充进去.
 * 之后如果需要特殊处理某个TextView等需要处理的控件，可以实现ListenerSetter接口，接受到当前的view和当前数据，可以此进行数据处理
 * 也可以实现ViewChanger接口提前覆盖这个方法，在每项的view在创建后会返回这个view给用户处理.
 *
 * @param <K> 组数据类型
 * @param <V> 子项数据类型
 */
@SuppressLint("ViewHolder")
public class AutoExpandListAdapter<K, V> extends BaseExpandableListAdapter {
    /**
     * Insertion order of the keys fixes group positions through groupKeys, since group positions
     * index into that list.
     */
    private LinkedHashMap<K, ArrayList<V>> childrenByGroup;
    private int layoutID;
    private int childLayoutID;
    private Context context;
    private boolean changeChild = false;
    private boolean changeGroup = false;
    /**
     * mapChild maps child-layout view IDs to child bean fields; map below does the same for
     * group-layout view IDs and group key fields.
     */
    private HashMap<Integer, Field> mapChild = new HashMap<Integer, Field>();
    private HashMap<Integer, Field> map = new HashMap<Integer, Field>();
    /**
     * Named child changers run in insertion order; putting an existing name replaces that changer
     * but keeps its place in the order.
     */
    private LinkedHashMap<String, ViewChanger> child = new LinkedHashMap<String, ViewChanger>();
    private ViewChanger group;
    private ListenerSetter lSetter;
    /**
     * Positional copy of the map's keys, needed because a LinkedHashMap cannot be indexed; every
     * position-based lookup goes through it.
     */
    private ArrayList<K> groupKeys = new ArrayList<K>();
    private ViewChanger groupSp;
    private ViewChanger childSp;

    public AutoExpandListAdapter() {
    }

    /**
     * 构造函数 传入数据，设置数据两个布局文件并对javabean字段注解填充
     *
     * @param layoutID
     *            组布局文件ID
     * @param childLayoutID
     *            子项布局文件ID
     * @param context
     *            上下文
     * @param childrenByGroup
     *            保存数据
     */
    public AutoExpandListAdapter(Context context, int layoutID,
                                 int childLayoutID,
                                 LinkedHashMap<K, ArrayList<V>> childrenByGroup) {
        if (layoutID != 0) {
            this.layoutID = layoutID;
        }
        if (childLayoutID != 0) {
            this.childLayoutID = childLayoutID;
        }
        this.childrenByGroup = childrenByGroup;
        // Keys must be copied before the rule building below, which reads groupKeys.get(0).
        notifyKeySetChanged();
        this.context = context;
        // Field rules are read from the first child of the first group and from the first group
        // key. Group rules are built first. If the map is empty or that group has no children,
        // the exception is caught and printed, and the rule maps not yet built stay empty.
        try {
            getDataRule(layoutID, groupKeys.get(0), map);
            getDataRule(childLayoutID, childrenByGroup.get(groupKeys.get(0))
                    .get(0), mapChild);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 当前数据源发生变化时同步数据key
    private void notifyKeySetChanged() {
        // Cleared first so keys removed from the map do not linger at stale positions.
        groupKeys.clear();
        Set<K> set = childrenByGroup.keySet();
        for (K s : set) {
            groupKeys.add(s);
        }
    }

    /**
     * Scans only fields declared by the bean's own class, so inherited fields are never bound. For
     * each Source in a field's SourceGroup whose layoutID equals the argument, the Source's viewID
     * is mapped to that field. Fields without SourceGroup are ignored. If two fields name the same
     * viewID, the one later in getDeclaredFields order wins.
     */
    private void getDataRule(int layoutID, Object bean,
                             HashMap<Integer, Field> map) throws Exception {
        Class<?> c = bean.getClass();
        Field[] fields = c.getDeclaredFields();
        for (Field f : fields) {
            if (BaseBean.class.equals(f.getClass().getSuperclass())) {
                f.setAccessible(true);
                BaseBean bn = (BaseBean) f.get(bean);
                getDataRule(layoutID, bn, map);
            }
            Source[] s = null;
            if (f.getAnnotation(SourceGroup.class) != null) {
                SourceGroup sg = f.getAnnotation(SourceGroup.class);
                s = sg.source();
            }
            if (s != null) {
                for (Source sr : s) {
                    if (sr.layoutID() == layoutID) {
                        map.put(sr.viewID(), f);
                    }
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return childrenByGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Relies on groupKeys matching the map. If a key is added without notifyDataSetChanged,
        // getGroupCount grows but groupKeys stays short, and the new position throws
        // IndexOutOfBoundsException here.
        return childrenByGroup.get(groupKeys.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group item is the key object itself, and its fields are what fill the group row.
        return groupKeys.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenByGroup.get(groupKeys.get(groupPosition)).get(
                childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v,
                             ViewGroup parent) {
        View view;
        ArrayList<View> views;
        // A new row is inflated, and its bound views are resolved once and stored in its tag for
        // later reuse.
        if (v == null) {
            v = View.inflate(context, layoutID, null);
            view = v;
            views = new ArrayList<View>();
            findView(views, v, map);
        } else {
            view = v;
            // A recycled row comes from the same layout, so its tag already holds the view list
            // built by findView.
            views = (ArrayList<View>) view.getTag();
        }
        // Passing groupKeys makes setView read the fields of the key at groupPosition.
        setView(views, groupPosition, groupKeys, map);
        // The view returned by a group changer is ignored here, unlike in getChildView.
        if (changeGroup) {
            group.changeView(view, groupKeys.get(groupPosition));
        }
        if (groupSp != null) {
            groupSp.changeView(view, groupKeys.get(groupPosition));
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View v, ViewGroup parent) {
        View view;
        ArrayList<View> views;
        V item = childrenByGroup.get(groupKeys.get(groupPosition)).get(
                childPosition);
        if (v == null) {
            v = View.inflate(context, childLayoutID, null);
            view = v;
            views = new ArrayList<View>();
            findView(views, v, mapChild);
        } else {
            view = v;
            views = (ArrayList<View>) view.getTag();
        }
        // Child rows read fields from the element at childPosition in this group's child list.
        setView(views, childPosition,
                childrenByGroup.get(groupKeys.get(groupPosition)), mapChild);
        // Child rows are processed in this order: auto-fill, then the listener setter, then the
        // special changer, then the named changers.
        if (lSetter != null) {
            lSetter.setListener(view, item);
        }
        if (childSp != null) {
            childSp.changeView(view, item);
        }
        // Each named changer receives the view returned by the previous one, and the last result
        // is what the list displays.
        if (changeChild) {
            for (Map.Entry<String, ViewChanger> vc : child.entrySet()) {
                view = vc.getValue().changeView(view, item);
            }
            return view;
        }

        return view;
    }

    @SuppressWarnings("rawtypes")
    private void findView(ArrayList<View> views, View view,
                          HashMap<Integer, Field> map) {
        // The order of entries does not matter, because setView finds each view's field by the
        // view's ID.
        if (map.size() > 0) {
            for (Map.Entry<Integer, Field> en : map.entrySet()) {
                View viewChild;
                viewChild = view.findViewById(en.getKey());
                views.add(viewChild);
            }
        }
        // The tag is set even when the list is empty, so a recycled row always has a list to read
        // back.
        view.setTag(views);
    }

    @SuppressWarnings({ "rawtypes"})
    private void setView(ArrayList<View> views, int position,
                         ArrayList childrenByGroup, HashMap<Integer, Field> map) {
        for (View v : views) {
            // The field is looked up by the view's own ID, which is the key findView searched
            // with.
            Field f = map.get(v.getId());
            f.setAccessible(true);
            Object value = null;
            try {
                // A failed read is printed and leaves value null, so the view ends up showing an
                // empty string.
                value = f.get(childrenByGroup.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Replacing null with an empty string makes String.valueOf give "" instead of the text
            // "null".
            if (value == null)
                value = "";
            Class viewType = v.getClass();
            Class pareType = viewType.getSuperclass();
            // Only an exact ToggleButton gets both on and off text set to the value, so its label
            // stays the same whichever state it is in.
            if (viewType.equals(ToggleButton.class)) {
                ((ToggleButton) v).setTextOn(String.valueOf(value));
                ((ToggleButton) v).setTextOff(String.valueOf(value));
                continue;
            }
            // Matches TextView or a direct subclass only. EditText and Button, whose superclass is
            // TextView, get text, but CheckBox, whose superclass is CompoundButton, gets nothing.
            if (viewType.equals(TextView.class)
                    || pareType.equals(TextView.class)) {
                ((TextView) v).setText(String.valueOf(value));
                continue;
            }

            // Matched ImageViews are left untouched, so their content must come from a changer or
            // the listener setter.
            if (viewType.equals(ImageView.class)
                    || pareType.equals(ImageView.class)) {
                @SuppressWarnings("unused")
                ImageView view = (ImageView) v;

                continue;
            }

        }
    }

    /**
     * 设置空间监听器，之后可以通过监听器自定义事件
     *
     * @param ls
     */
    public void setListener(ListenerSetter ls) {
        // The listener setter is called for every child row after auto-fill; group rows never
        // reach it.
        lSetter = ls;
    }

    /**
     * 让子项view可以被子类更改，改对象必须实现ViewChanger接口 并返回修改后的view
     *
     * @param changerName
     *            修改器名称
     * @param childChanger
     *            修改器
     */
    public void changeChildView(String changerName, ViewChanger childChanger) {
        // Refreshing redraws rows already on screen so they pass through the new changer.
        changeChild = true;
        child.put(changerName, childChanger);
        notifyDataSetChanged();
    }

    /**
     * 让父项view可以被子类更改，改对象必须实现ViewChanger接口 并返回修改后的view
     *
     * @param groupChanger
     */
    public void changeGroupView(ViewChanger groupChanger) {
        // Only one group changer is kept, and each call replaces the previous one.
        changeGroup = true;
        group = groupChanger;
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * ViewChanger接口 自定义view修改器必须实现这个接口
     *
     * @param <T>
     * @param v
     *            自动填充完数据后的view
     * @param item
     *            对应数据源
     * @return
     */
    public interface ViewChanger<T> {
        View changeView(View v, T item);
    }

    /**
     * ListenerSetter接口 自定义事件设置必须实现这个接口
     *
     * @param <T>
     * @param view
     *            自动填充完数据后的view
     * @param item
     *            对应数据源
     */
    public interface ListenerSetter<T> {
        void setListener(View view, T item);
    }

    /**
     * No refresh is triggered here, so the changer takes effect on the next bind.
     */
    public void setSpecialChildView(ViewChanger childSp) {
        this.childSp = childSp;
    }

    public void setSpecialGroupView(ViewChanger groupSp) {
        this.groupSp = groupSp;
    }

    /**
     * Keys are resynced before super notifies the list, so the rebinding calls see positions that
     * match the current map.
     */
    public void notifyDataSetChanged() {
        notifyKeySetChanged();
        super.notifyDataSetChanged();
    }
}
