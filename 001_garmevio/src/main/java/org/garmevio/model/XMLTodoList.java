package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XMLTodoList implements ParagraphElement{

	private static XMLTodoList todolist = null;
	
	private XMLList ol=null;
	private final Map<String, ArticleTodos> todos = new TreeMap<>();

	private XMLTodoList(){}
	
	/**
	 * Lazy singleton without synchronization; concurrent first calls may create separate
	 * instances.
	 */
	public static XMLTodoList getInstance(){
		if(todolist==null) todolist = new XMLTodoList();
		return todolist;
	}
	
	@Override
	public String getDeclaration(){ return "todolist"; }
	
	public Map<String, ArticleTodos> getTodos(){
		return todos;
	}
	
	public boolean hasTODOs(){
		return !todos.isEmpty();
	}
	
	public XMLList getList(){
		return ol;
	}
	
	public void addTodo(XMLArticle article, TodoElement todo){
		if(todo.hasReason()){
			ArticleTodos articleTODOs;
			final String id = article.getID();
			if(todos.containsKey(id)){
				articleTODOs=todos.get(id);
			}else{
				articleTODOs = new ArticleTodos(article);
				todos.put(id, articleTODOs);
			}
			articleTODOs.list.add(todo);
		}
		
		if(ol==null){
			ol = new XMLList(false);
			ol.setBulletStyle((short) 9);
		}
		XMLListItem item = new XMLListItem();
		
		XMLReference ref = new XMLReference(article.getID(), article.getPackage());
		ref.setDesc(article.getDescription());
		ref.bind(article);
		item.addElement(ref);
		
		if(todo.hasReason()){
			item.addElement(new XMLSentence(": "+todo.getReason()));
		}else{
			// Without a reason, a placeholder text stands in for it.
			item.addElement(new XMLSentence(": TODO"));			
		}
		
		ol.addItem(item);
		item.setParentList(ol);		
	}
	
	public static class ArticleTodos{
		private XMLArticle article;
		private List<TodoElement> list=new ArrayList<>(); 
		
		private ArticleTodos(XMLArticle article){
			this.article = article;
		}

		public XMLArticle getArticle(){
			return article;
		}

		public List<TodoElement> getComments(){
			return list;
		}		
		
		
	}
}
