/*
 * Maps XML onto the app's bean classes and writes beans back out as XML, using three approaches.
 * The generic pull-parser readers (getXmlList, getXmlObject) send every attribute and element text
 * through setXmlValue, which fills a field when its name matches the tag ignoring case. Jackson's
 * XmlMapper on the Aalto StAX factories binds or writes a whole document, and XStream produces a
 * string wrapped in a body element. Hand-written pull loops build Province and Store lists tag by
 * tag. The pull-based readers keep a current object open between its START_TAG and END_TAG, so
 * child elements must appear inside their parent.
 */
package com.talriza.utils;

import android.util.Log;
import android.util.Xml;

import com.fasterxml.aalto.stax.InputFactoryImpl;
import com.fasterxml.aalto.stax.OutputFactoryImpl;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule;
import com.fasterxml.jackson.dataformat.xml.XmlFactory;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.talriza.bean.BaseBean;
import com.talriza.bean.City;
import com.talriza.bean.Province;
import com.talriza.bean.Store;
import com.talriza.bean.Taste;
import com.talriza.bean.dish.Dish;
import com.talriza.db.helper.DebugHelper;
import com.talriza.request.UpdatePersonalTailorRequest;
import com.pellevel.PellevelTools;
import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds only static helpers, and each call builds its own parser, mapper or XStream instance.
 */
public class XmlParse
{
  /**
   * Builds one pojoClass instance for each element named beanName. That element's attributes, and
   * the text of every element met while the instance is open, go through setXmlValue. Errors are
   * logged and the list built so far is returned; it is null if the failure comes before
   * START_DOCUMENT is handled. Example: <r><item id="3"><name>a</name></item></r> with beanName
   * "item" gives one object with id 3 and name "a".
   */
  public static List getXmlList(InputStream is, Class<?> pojoClass, String beanName)
  {
    List list = null;
    XmlPullParser parser = Xml.newPullParser();
    Object object = null;
    try
    {
      parser.setInput(is, "UTF-8");
      int event = parser.getEventType();
      while (event != XmlPullParser.END_DOCUMENT)
      {
        switch (event)
        {
        case XmlPullParser.START_DOCUMENT:
          // The list exists only from here, so the END_TAG branch depends on START_DOCUMENT being
          // the first event reported after setInput.
          list = new ArrayList();
          break;
        case XmlPullParser.START_TAG:
          String name = parser.getName();
          if (beanName.equals(name))
          {
            // newInstance needs an accessible no-argument constructor; if that fails, control
            // jumps to the catch and parsing ends.
            object = pojoClass.newInstance();
            int count = parser.getAttributeCount();
            System.out.println("count=" + count);
            for (int i = 0; i < count; i++)
            {
              setXmlValue(object, parser.getAttributeName(i), parser.getAttributeValue(i));
            }
          }
          else if (object != null)
          {
            // nextText reads the child's text and leaves the parser on its END_TAG, so the next()
            // call moves past that child. A child that holds nested elements makes nextText throw,
            // which ends the parse.
            setXmlValue(object, name, parser.nextText());
          }
          break;
        case XmlPullParser.END_TAG:
          if (beanName.equals(parser.getName()))
          {
            list.add(object);
            // Clearing the reference keeps text from elements between beans off the finished
            // instance.
            object = null;
          }
          break;
        default:
          break;
        }
        event = parser.next();
      }
      return list;
    }
    catch (Exception e)
    {
      Log.e("xml pull error", e.toString());
    }
    return list;
  }

  /**
   * Builds one clazz instance from the document. A tag matching a field of type List<X> opens a
   * new X that takes the tag's attributes, and simple tags then fill that X until its closing tag
   * appends it to the list. Example: for a class with String id and List<Item> item, parsing
   * <order id="1"><item sku="a"><qty>2</qty></item></order> sets id 1 and adds one Item with sku
   * "a" and qty 2. Errors are logged and the partly filled object is returned.
   */
  public static Object getXmlObject(InputStream is, Class<?> clazz)
  {
    XmlPullParser xmlPullParser = Xml.newPullParser();
    Object obj = null;
    List list = null;
    Object subObject = null;
    String subName = null;
    try
    {
      xmlPullParser.setInput(is, "UTF-8");

      int pullEvent = xmlPullParser.getEventType();
      Field[] fields = null;
      while (pullEvent != XmlPullParser.END_DOCUMENT)
      {
        switch (pullEvent)
        {
        case XmlPullParser.START_DOCUMENT:
          // The root object is created at START_DOCUMENT, so it exists before any START_TAG
          // handler dereferences it.
          obj = clazz.newInstance();
          break;
        case XmlPullParser.START_TAG:
          String name = xmlPullParser.getName();
          if (subObject == null)
          {
            // While no list item is open, the attributes of each start tag are copied onto the
            // root object, not just those of the root element.
            fields = obj.getClass().getDeclaredFields();
            // 先获取上级元素属性的属性值
            int count = xmlPullParser.getAttributeCount();
            for (int i = 0; i < count; i++)
            {
              setXmlValue(obj, xmlPullParser.getAttributeName(i), xmlPullParser.getAttributeValue(i));
            }
          }
          else
          {
            fields = subObject.getClass().getDeclaredFields();
          }
          for (int j = 0; j < fields.length; j++)
          {
            if (fields[j].getName().equalsIgnoreCase(name))
            {
              // This compares the declared type name exactly, so only fields declared as
              // java.util.List start a nested item; ArrayList-typed fields go to the simple-value
              // branch.
              if (fields[j].getType().getName().equals("java.util.List"))
              {
                Type type = fields[j].getGenericType();
                // 如果是泛型参数的类型
                if (type instanceof ParameterizedType) {
                  // Takes the first type argument, so List<Dish> yields Dish. A raw List is not a
                  // ParameterizedType, and its tag is then ignored.
                  Class<?> subClazz = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
                  subObject = subClazz.newInstance();
                  subName = fields[j].getName();
                  int count = xmlPullParser.getAttributeCount();
                  for (int i = 0; i < count; i++)
                  {
                    setXmlValue(subObject, xmlPullParser.getAttributeName(i), xmlPullParser.getAttributeValue(i));
                  }
                  // A single list is created lazily and written into the matching field by
                  // reflection; setAccessible allows private fields.
                  if (list == null)
                  {
                    list = new ArrayList();
                    fields[j].setAccessible(true);
                    fields[j].set(obj, list);
                  }
                }
              }
              else
              {
                // Simple values go to the open list item if there is one, otherwise to the root
                // object.
                if (subObject != null)
                {
                  setXmlValue(subObject, name, xmlPullParser.nextText());
                }
                else
                {
                  setXmlValue(obj, name, xmlPullParser.nextText());
                }
              }
              // Stops the field scan at the first name match, so a tag is handled at most once per
              // event.
              break;
            }
          }
          break;
        case XmlPullParser.END_TAG:
          // The closing tag is matched against the list field's name ignoring case, the same way
          // the opening tag was found.
          if ((subObject != null) && (subName.equalsIgnoreCase(xmlPullParser.getName())))
          {
            list.add(subObject);
            subObject = null;
            subName = null;
          }
          break;

        default:
          break;
        }
        pullEvent = xmlPullParser.next();
      }
    }
    catch (Exception e)
    {
      Log.e("xml pull error", e.getMessage());
    }
    return obj;
  }

  /**
   * Scans the fields declared directly on the object's class, so inherited fields are not filled.
   * Each field whose name equals elementName ignoring case gets value converted to the field's
   * primitive type. A failed conversion, for example Integer.parseInt("abc") or a null text for an
   * int field, is logged, and the remaining fields are not visited.
   */
  private static void setXmlValue(Object object, String elementName, String value)
  {
    Field[] fields;
    try
    {
      fields = object.getClass().getDeclaredFields();
      // There is no break after a match, so fields named "id" and "ID" would both receive the
      // value.
      for (int i = 0; i < fields.length; i++)
      {
        if (fields[i].getName().equalsIgnoreCase(elementName))
        {
          fields[i].setAccessible(true);
          Type type = fields[i].getType();
          if (type == String.class)
          {
            fields[i].set(object, value);
          }
          else if (type == int.class)
          {
            fields[i].set(object, Integer.parseInt(value));
          }
          else if (type == float.class)
          {
            fields[i].set(object, Float.parseFloat(value));
          }
          else if (type == double.class)
          {
            fields[i].set(object, Double.parseDouble(value));
          }
          else if (type == long.class)
          {
            fields[i].set(object, Long.parseLong(value));
          }
          else if (type == short.class)
          {
            fields[i].set(object, Short.parseShort(value));
          }
          else if (type == boolean.class)
          {
            // parseBoolean gives true only for "true" in any letter case; any other text,
            // including null, gives false.
            fields[i].set(object, Boolean.parseBoolean(value));
          }
          else
          {
            // Non-primitive, non-String fields get the raw String, and Field.set throws when the
            // type cannot hold it; that error is logged.
            fields[i].set(object, value);
          }
        }
      }

    }
    catch (Exception e)
    {
      Log.e("xml error", e.toString());
    }
  }

  /**
   * Binds a whole XML string to cls with a fresh Jackson mapper. Elements with no matching
   * property are ignored because FAIL_ON_UNKNOWN_PROPERTIES is off, and any read failure reaches
   * the caller as an IOException.
   */
  public static <T> T XmlParseToBean(String str, Class<T> cls) throws IOException
  {
    XmlFactory xf = new XmlFactory(new InputFactoryImpl(), new OutputFactoryImpl());
    JacksonXmlModule juxm = new JacksonXmlModule();
    XmlMapper xm = new XmlMapper(xf, juxm);
    xm.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    return xm.readValue(str, cls);
  }

  /**
   * Like XmlParseToBean, but failures are caught and null is returned. When the result is a
   * BaseBean, initDefault runs after a successful bind.
   */
  public static <T> T XmlParseToBeanNew(String str, Class<T> cls)
  {
    T bean = null;

    XmlFactory xf = new XmlFactory(new InputFactoryImpl(), new OutputFactoryImpl());
    JacksonXmlModule juxm = new JacksonXmlModule();
    XmlMapper xm = new XmlMapper(xf, juxm);
    xm.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    try
    {
      bean = xm.readValue(str, cls);
      if (bean instanceof BaseBean)
      {
        ((BaseBean) bean).initDefault();
      }
    }
    catch (JsonParseException e)
    {
      // Parse and mapping exceptions are both subclasses of IOException, so they must be caught
      // before it or the code will not compile. Only the IOException branch also reports through
      // DebugHelper.
      e.printStackTrace();
    }
    catch (JsonMappingException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      DebugHelper.Error(e.getMessage());
    }
    return bean;
  }

  /**
   * Serializes with a fresh Jackson mapper; the element names come from Jackson's defaults for the
   * object's class.
   */
  public static String BeanToXmlString(Object o) throws IOException
  {
    XmlFactory xf = new XmlFactory(new InputFactoryImpl(), new OutputFactoryImpl());
    JacksonXmlModule juxm = new JacksonXmlModule();
    XmlMapper xm = new XmlMapper(xf, juxm);
    return xm.writeValueAsString(o);
  }

  /**
   * Registers aliases so Taste, Dish and UpdatePersonalTailorRequest objects are written as taste,
   * dish and menu elements instead of fully qualified class names. It then wraps the XStream
   * output in one body element and logs the full string.
   */
  public static String BeanToXStremMLString4Dom4j(Object o) throws IOException
  {
    XStream x = new XStream();
    x.alias("taste", Taste.class);
    x.alias("dish", Dish.class);
    x.alias("menu", UpdatePersonalTailorRequest.class);
    String mlString = x.toXML(o);
    mlString = "<body>"+mlString + "</body>";
    Log.i("BeanToXStremMLString4Dom4j", mlString);
    return mlString;
  }

  /**
   * Reads the whole stream into a string and parses it again from bytes. Each province element
   * starts a new Province and a fresh city list; a city is appended at its closing tag, and the
   * list is attached at the province's closing tag. An id or name tag with no open province or
   * city throws NullPointerException, which reaches the caller. Example:
   * <province><provinceid>1</provinceid><city><cityid>10</cityid></city></province> gives one
   * Province with id 1 holding one City with id 10.
   */
  public static ArrayList<Province> getProvinces(InputStream inStreams) throws Exception
  {
    String responseStr = PellevelTools.inputStreamToString(inStreams);
    ArrayList<Province> provinces = new ArrayList<Province>();
    Province province = null;
    ArrayList<City> cityList = new ArrayList<City>();
    City city = null;
    XmlPullParser pullParser = Xml.newPullParser();
    // The string is re-encoded with the platform default charset and then declared to the parser
    // as UTF-8.
    InputStream inStream = new ByteArrayInputStream(responseStr.getBytes());
    pullParser.setInput(inStream, "UTF-8");
    int event = pullParser.getEventType(); // 触发第一个事件
    while (event != XmlPullParser.END_DOCUMENT)// 等於1
    {
      switch (event)
      {
      case XmlPullParser.START_TAG:
        if ("province".equals(pullParser.getName())) {
          province = new Province();
          // A new list for each province keeps one province's cities out of the next province.
          cityList = new ArrayList<City>();
        } else if ("provinceid".equals(pullParser.getName())) {
          province.setProvinceid(pullParser.nextText());
        } else if ("provincename".equals(pullParser.getName())) {
          province.setProvincename(pullParser.nextText());
        } else if ("city".equals(pullParser.getName())) {
          city = new City();
        } else if ("cityid".equals(pullParser.getName())) {
          city.setCityid(pullParser.nextText());
        } else if ("cityname".equals(pullParser.getName())) {
          city.setCityname(pullParser.nextText());
        }
        break;
      case XmlPullParser.END_TAG:
        if ("province".equals(pullParser.getName())) {
          province.setCityList(cityList);
          provinces.add(province);
        } else if ("city".equals(pullParser.getName())) {
          cityList.add(city);
        }
        break;
      case XmlPullParser.START_DOCUMENT:
      default:
        break;
      }
      // 任何情况下都能进入到下一个触发的事件。
      event = pullParser.next();
    }
    return provinces;
  }

  @SuppressWarnings("null")
  public static ArrayList<Store> getStoreList(InputStream inStream) throws Exception
  {
    ArrayList<Store> storeLists = new ArrayList<Store>();
    Store sto = null;
    XmlPullParser pullParser = Xml.newPullParser();
    pullParser.setInput(inStream, "utf-8");
    int event = pullParser.getEventType(); // 触发第一个事件
    while (event != XmlPullParser.END_DOCUMENT)
    {
      switch (event)
      {
      case XmlPullParser.START_DOCUMENT:
        System.out.println("start");
        break;
      case XmlPullParser.START_TAG: // 如果等于元素开始
        if ("store".equals(pullParser.getName()))// 如果元素的名子为store
        {
          sto = new Store();// 创建存储对象数据的对象

        }
        else if ("storeid".equals(pullParser.getName()))
        {
          sto.setStoreid(pullParser.nextText());
        }
        else if ("provinceid".equals(pullParser.getName()))
        {
          sto.setProvinceid(pullParser.nextText());
        }
        else if ("cityid".equals(pullParser.getName()))
        {
          if (pullParser.getName() == null)
          {
            sto.setCityid("");
          }
          else
          {
            sto.setCityid(pullParser.nextText());
          }
        }
        else if ("storename".equals(pullParser.getName()))
        {
          sto.setStorename(pullParser.nextText());
        }
        else if ("storeaddress".equals(pullParser.getName()))
        {
          sto.setStoreaddress(pullParser.nextText());
        }
        else if ("storetel".equals(pullParser.getName()))
        {
          sto.setStoretel(pullParser.nextText());
        }
        else if ("coordinate".equals(pullParser.getName()))
        {
          String coordinate = pullParser.nextText();
          String[] coo;
          if (coordinate == null)
          {
            sto.setCoordinate("");
            sto.setLongitude("");
            sto.setLatitudinal("");
          }
          else
          {

            // Expects "longitude,latitude": "116.40,39.90" sets longitude "116.40" and latitude
            // "39.90". Text without a comma leaves both fields unchanged.
            if (coordinate.indexOf(",") > -1)
            {
              coo = coordinate.split(",");
              sto.setLongitude(coo[0]);
              sto.setLatitudinal(coo[1]);
            }
          }

        }
        else if ("distance".equals(pullParser.getName()))
        {
          String distance = pullParser.nextText();

          // The literal text "null" is replaced by a fixed placeholder string instead of being
          // stored.
          if ("null".equals(distance) || distance == null)
          {
            sto.setDistance("未知");
          }
          else
          {
            // Cuts off after two decimals without rounding: for "3.14159" the dot is at index 1,
            // so the end is min(7, 4) = 4, giving "3.14". For "2.5" the end is min(3, 4) = 3, so
            // the value is unchanged.
            if (distance.indexOf(".") > -1)
            {
              // keep at most two decimal places
              String newdistance =
                  distance.substring(0, Math.min(distance.length(), distance.indexOf(".") + 3));
              distance = newdistance;
            }
            sto.setDistance(distance);
          }
        }
        else if ("alowseating".equals(pullParser.getName()))
        {
          sto.setAlowseating(Integer.parseInt(pullParser.nextText()));
        }

        else if ("alowdelivery".equals(pullParser.getName()))
        {
          sto.setAlowdelivery(Integer.parseInt(pullParser.nextText()));

        }
        else if ("isforeign".equals(pullParser.getName()))
        {
          sto.setIsforeign(pullParser.nextText());
        }
        else if ("marketType".equals(pullParser.getName()))
        {
          sto.setMarketType(pullParser.nextText());
        }
        else if ("timeStamp".equals(pullParser.getName()))
        {
          sto.setTimeStamp(pullParser.nextText());
        }
        else if ("waitNum".equals(pullParser.getName()))
        {
          sto.setWaitNum(pullParser.nextText());
        }
        else if ("currCallNum".equals(pullParser.getName()))
        {
          sto.setCurrCallNum(pullParser.nextText());
        }
        else if ("tableType".equals(pullParser.getName()))
        {
          sto.setTableType(pullParser.nextText());
        }
        else if ("ifArranging".equals(pullParser.getName()))
        {
          sto.setIfArranging(pullParser.nextText());
        }
        else if ("panoramaid2".equals(pullParser.getName()))
        {
          sto.setPanoramaid2(pullParser.nextText());
        }

        break;
      case XmlPullParser.END_TAG: // 如果等于元素结束
        if ("store".equals(pullParser.getName()))
        {
          // The finished Store is added only at its own closing tag, so a store element that is
          // never closed is not returned.
          storeLists.add(sto);
        }
        break;
      }
      event = pullParser.next();// 输出下一个触发的事件
    }
    return storeLists;
  }

  /**
   * Uses the same tag-driven pattern as getStoreList, keyed on storehis elements. The province and
   * city tags are spelled provinceId and cityId here, and storehisid is read. Both coordinate and
   * cuspoint write longitude and latitude, so whichever comes later in the document wins. Parse
   * and number errors reach the caller.
   */
  public static ArrayList<Store> getHistoryStoreList(InputStream inStream) throws Exception
  {
    ArrayList<Store> storeLists = new ArrayList<Store>();
    Store sto = null;
    XmlPullParser pullParser = Xml.newPullParser();

    pullParser.setInput(inStream, "UTF-8");
    int event = pullParser.getEventType(); // 触发第一个事件

    while (event != XmlPullParser.END_DOCUMENT)
    {
      switch (event)
      {

      case XmlPullParser.START_DOCUMENT:
        System.out.println("start");
        break;
      case XmlPullParser.START_TAG: // 如果等于元素开始
        if ("storehis".equals(pullParser.getName()))// 如果元素的名子为storehis
        {
          sto = new Store();// 创建存储对象数据的对象

        }
        else if ("storeid".equals(pullParser.getName()))
        {
          sto.setStoreid(pullParser.nextText());
        }
        else if ("storename".equals(pullParser.getName()))
        {
          sto.setStorename(pullParser.nextText());
        }
        else if ("storeaddress".equals(pullParser.getName()))
        {
          sto.setStoreaddress(pullParser.nextText());
        }
        else if ("storetel".equals(pullParser.getName()))
        {
          sto.setStoretel(pullParser.nextText());
        }
        else if ("storehisid".equals(pullParser.getName()))
        {
          sto.setStorehisid(pullParser.nextText());
          System.out.println("his " + sto.getStorehisid());
        }
        else if ("coordinate".equals(pullParser.getName()))
        {

          String coordinate = pullParser.nextText();
          // Longitude and latitude are set to empty strings when the text is the literal "null" or
          // has no comma.
          if ("null".equals(coordinate) || coordinate == null || coordinate.indexOf(",") < 0)
          {
            sto.setLongitude("");
            sto.setLatitudinal("");

          }
          else
          {
            String[] coo;
            if (coordinate.indexOf(",") > -1)
            {
              coo = coordinate.split(",");
              sto.setLongitude(coo[0]);
              sto.setLatitudinal(coo[1]);
            }
          }

        }
        else if ("distance".equals(pullParser.getName()))
        {

          String distance = pullParser.nextText();
          if ("null".equals(distance) || distance == null)
          {
            sto.setDistance("未知");
          }
          else
          {
            if (distance.indexOf(".") > -1)
            {
              // Keeps only the integer part without rounding, so "12.87" becomes "12".
              String newdistance = distance.substring(0, distance.indexOf("."));
              distance = newdistance;
            }
            sto.setDistance(distance);
          }
        }
        else if ("alowseating".equals(pullParser.getName()))
        {

          sto.setAlowseating(Integer.parseInt(pullParser.nextText()));
        }

        else if ("alowdelivery".equals(pullParser.getName()))
        {
          sto.setAlowdelivery(Integer.parseInt(pullParser.nextText()));
        }
        else if ("isforeign".equals(pullParser.getName()))
        {
          sto.setIsforeign(pullParser.nextText());
        }
        else if ("ifArranging".equals(pullParser.getName()))
        {
          sto.setIfArranging(pullParser.nextText());
        }
        else if ("cuspoint".equals(pullParser.getName()))
        {
          String cuspoint = pullParser.nextText();

          // Uses the same rules as coordinate and overwrites the same two fields.
          if ("null".equals(cuspoint) || cuspoint == null || cuspoint.indexOf(",") < 0)
          {
            sto.setLongitude("");
            sto.setLatitudinal("");

          }
          else
          {
            String[] coo;
            if (cuspoint.indexOf(",") > -1)
            {
              coo = cuspoint.split(",");
              sto.setLongitude(coo[0]);
              sto.setLatitudinal(coo[1]);
            }
          }

        }
        else if ("provinceId".equals(pullParser.getName()))
        {

          sto.setProvinceid(pullParser.nextText());
        }
        else if ("cityId".equals(pullParser.getName()))
        {

          sto.setCityid(pullParser.nextText());
        }

        break;
      case XmlPullParser.END_TAG: // 如果等于元素结束
        if ("storehis".equals(pullParser.getName()))
        {
          // As in getStoreList, the Store is added only when its storehis element closes.
          storeLists.add(sto);

        }
        break;
      }
      event = pullParser.next();// 输出下一个触发的事件
    }
    return storeLists;
  }

}
