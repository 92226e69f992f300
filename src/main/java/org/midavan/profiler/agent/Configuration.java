package org.midavan.profiler.agent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.midavan.profiler.instrument.enhancement.ClassEnhancer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The agent's configuration: the config XML and the ClassEnhancers registered by internal class name.
 */
public class Configuration {
    private final Element root;
    private final Map<String, List<ClassEnhancer>> enhancers = new HashMap<String, List<ClassEnhancer>>();

    /**
     * @param config the config XML: root {@code <profiler>}, one {@code <enhancer>NAME</enhancer>} per plugin
     */
    public Configuration(InputStream config) throws Exception {
        // The whole document is parsed here. The stream is not closed here; the caller owns it.
        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(config).getDocumentElement();
    }

    public List<Element> getEnhancerElements() {
        // Searches all descendants in document order, not only direct children of the root, so
        // nested enhancer elements count too.
        NodeList nodes = root.getElementsByTagName("enhancer");
        List<Element> elements = new ArrayList<Element>();
        for (int i = 0; i < nodes.getLength(); i++) {
            // The cast holds because a tag-name search returns only elements.
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    /**
     * Called by the plugins during premain, before the transformer that reads the enhancers is installed.
     *
     * @param className internal name, slash-separated, of the class to enhance
     */
    public void addEnhancer(String className, ClassEnhancer enhancer) {
        // Written only while plugins register, before the transformer is added, so later reads see
        // a map that no longer changes.
        List<ClassEnhancer> list = enhancers.get(className);
        if (list == null) {
            enhancers.put(className, list = new ArrayList<ClassEnhancer>());
        }
        // Several enhancers for one class run in registration order. Registering the same enhancer
        // twice makes it run twice.
        list.add(enhancer);
    }

    public List<ClassEnhancer> getEnhancers(String className) {
        List<ClassEnhancer> list = enhancers.get(className);
        // Returns the stored list itself. An unknown or null class name gets an immutable empty
        // list.
        return list == null ? Collections.<ClassEnhancer>emptyList() : list;
    }
}
