package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XMLTodoList implements ParagraphElement {
	private static XMLTodoList todolist = null;
	private XMLList ol = null;
	private final Map<String, ArticleTodos> todos = new TreeMap<>();

	private XMLTodoList() {
	}

	public static XMLTodoList getInstance() {
		if(todolist == null)
			todolist = new XMLTodoList();
		return todolist;
	}

	@Override
	public String getDeclaration() {
		return "todolist";
	}

	public Map<String, ArticleTodos> getTodos() {
		return todos;
	}

	public boolean hasTODOs() {
		return !todos.isEmpty();
	}

	public XMLList getList() {
		return ol;
	}

	public void addTodo(XMLArticle article, TodoElement todo) {
		// A to-do without text still gets a list line below, but it is left out of the map.
		if(todo.hasTODOText()) {
			String id = article.getID();
			ArticleTodos articleTODOs;
			if(todos.containsKey(id)) {
				articleTODOs = todos.get(id);
			} else {
				articleTODOs = new ArticleTodos(article);
				todos.put(id, articleTODOs);
			}
			articleTODOs.list.add(todo);
		}
		if(ol == null) {
			ol = new XMLList(false);
			ol.setBulletStyle((short) 9);
		}
		XMLListItem item = new XMLListItem();
		XMLReference ref = new XMLReference(article.getID(), article.getPackage());			
		ref.setDesc(article.getDescription());
		ref.bind(article);
		item.addElement(ref);
		// Type 0 puts colon and text in one sentence. Other types split them so that only the text
		// sentence gets a background: orange for type 1, red for type 2, none for other values.
		if(todo.getType() == 0) {
			XMLSentence sentence;
			if(todo.hasTODOText()) {
				sentence = new XMLSentence(": " + todo.getTODOText());
			}
			else {
				sentence = new XMLSentence(": TODO");
			}
			item.addElement(sentence);
		}
		else {
			XMLSentence colon = new XMLSentence(": ");
			item.addElement(colon);
			XMLSentence sentence;
			if(todo.hasTODOText()) {
				sentence = new XMLSentence(todo.getTODOText());				
			}
			else {
				sentence = new XMLSentence("TODO");
			}
			item.addElement(sentence);
			switch(todo.getType()) {
				case 1 :
					sentence.setBackgroundColor("orange");
					break;
				case 2 :
					sentence.setBackgroundColor("red");
					break;
			}
		}
		ol.addItem(item);
		item.setParentList(ol);
	}

	public static class ArticleTodos {
		private XMLArticle article;
		private List<TodoElement> list = new ArrayList<>();

		private ArticleTodos(XMLArticle article) {
			this.article = article;
		}

		public XMLArticle getArticle() {
			return article;
		}

		public List<TodoElement> getComments() {
			return list;
		}
	}
}
