/*
 * Search field of the generated pages: finds the articles by their name (and the titles or anchors
 * of the articles when the search database holds them) and goes to the chosen page.
 *
 * The search database script (searchDatabase.js) must be loaded before this script. It defines
 * getArticles(), returning the entries {name, id, category, title, titleID, url}, where url is the
 * page relative to the output folder.
 *
 * The field is the input of id "searchField" when the page has one; else the script adds a search
 * field at the top of the page. The output folder is given by the variable rootPath that the head
 * of the page declares (relative to the page); else it is the folder of the search database script,
 * or its parent folder when that folder is named "resources".
 */
(function () {
  var MAX_RESULTS = 20;
  var entries = null;

  function folderOf(url) {
    return url.substring(0, url.lastIndexOf("/") + 1);
  }

  // the URL of the output folder, ending with "/"
  function getRoot() {
    if (typeof rootPath === "string") {
      return new URL(rootPath || "./", document.baseURI).href.replace(/\/?$/, "/");
    }
    var scripts = document.getElementsByTagName("script");
    for (var i = 0; i < scripts.length; i++) {
      var src = scripts[i].src;
      if (src && /searchDatabase\.js([?#].*)?$/.test(src) && !/fullTextSearchDatabase\.js/.test(src)) {
        var folder = folderOf(src.replace(/[?#].*$/, ""));
        if (/\/resources\/$/.test(folder)) {
          folder = folder.substring(0, folder.length - "resources/".length);
        }
        return folder;
      }
    }
    return folderOf(document.baseURI.replace(/[?#].*$/, ""));
  }

  function getEntries() {
    if (entries === null) {
      entries = (typeof getArticles === "function") ? getArticles() : [];
    }
    return entries;
  }

  function getHref(entry) {
    var href = new URL(encodeURI(entry.url), getRoot()).href;
    if (entry.titleID) {
      href += "#" + encodeURIComponent(entry.titleID);
    }
    return href;
  }

  function getLabel(entry) {
    var label = entry.name;
    if (entry.title) {
      label += " - " + entry.title;
    }
    if (entry.category) {
      label += " (" + entry.category + ")";
    }
    return label;
  }

  // the entries whose name or title holds the text: the exact names first, then the names
  // starting with the text, then the others
  function find(text) {
    text = text.trim().toLowerCase();
    var found = [[], [], []];
    if (text.length === 0) {
      return [];
    }
    var all = getEntries();
    for (var i = 0; i < all.length; i++) {
      var name = (all[i].name || "").toLowerCase();
      var title = (all[i].title || "").toLowerCase();
      if (name === text && !all[i].title) {
        found[0].push(all[i]);
      } else if (name.indexOf(text) === 0 || title.indexOf(text) === 0) {
        found[1].push(all[i]);
      } else if (name.indexOf(text) !== -1 || title.indexOf(text) !== -1) {
        found[2].push(all[i]);
      }
    }
    return found[0].concat(found[1], found[2]);
  }

  function setup() {
    var field = document.getElementById("searchField");
    if (!field) {
      var panel = document.createElement("div");
      panel.className = "searchPanel";
      field = document.createElement("input");
      field.type = "search";
      field.id = "searchField";
      field.setAttribute("placeholder", "Search");
      field.setAttribute("autocomplete", "off");
      panel.appendChild(field);
      document.body.insertBefore(panel, document.body.firstChild);
    }
    var list = document.createElement("div");
    list.id = "searchResults";
    list.className = "searchResults";
    list.style.display = "none";
    list.style.position = "absolute";
    list.style.zIndex = "1000";
    list.style.background = "white";
    list.style.border = "1px solid #aaa";
    list.style.padding = "2px 4px";
    field.parentNode.insertBefore(list, field.nextSibling);

    function show() {
      var results = find(field.value);
      list.innerHTML = "";
      for (var i = 0; i < results.length && i < MAX_RESULTS; i++) {
        var a = document.createElement("a");
        a.href = getHref(results[i]);
        a.textContent = getLabel(results[i]);
        a.style.display = "block";
        list.appendChild(a);
      }
      list.style.display = list.firstChild ? "block" : "none";
      return results;
    }

    field.addEventListener("input", show);
    field.addEventListener("keydown", function (event) {
      if (event.key === "Enter") {
        event.preventDefault();
        var results = show();
        if (results.length > 0) {
          window.location.href = getHref(results[0]);
        }
      } else if (event.key === "Escape") {
        list.style.display = "none";
      }
    });
    document.addEventListener("click", function (event) {
      if (event.target !== field && !list.contains(event.target)) {
        list.style.display = "none";
      }
    });
  }

  window.searchArticles = find;
  if (document.readyState === "loading") {
    document.addEventListener("DOMContentLoaded", setup);
  } else {
    setup();
  }
})();
