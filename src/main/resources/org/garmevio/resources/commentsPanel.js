/*
 * Comments panel of the generated pages: shows the comments and TODOs of the current page in a
 * panel, each one a link to its place in the page (the element whose id is the "ref" of the
 * comment). When the third-party LeaderLine script is loaded, a line joins the chosen comment to
 * its place.
 *
 * The comments database script (comments.js) must be loaded before this script. It defines
 * getComments(), returning the entries {index, type ("comment" or "todo"), text, ref, url}, where
 * url is the page of the comment relative to the output folder.
 *
 * The output folder is given by the variable rootPath that the head of the page declares
 * (relative to the page); else it is the folder of the comments database script, or its parent
 * folder when that folder is named "resources".
 */
(function () {
  var line = null;

  function folderOf(url) {
    return url.substring(0, url.lastIndexOf("/") + 1);
  }

  function getRoot() {
    if (typeof rootPath === "string") {
      return new URL(rootPath || "./", document.baseURI).href.replace(/\/?$/, "/");
    }
    var scripts = document.getElementsByTagName("script");
    for (var i = 0; i < scripts.length; i++) {
      var src = scripts[i].src;
      if (src && /\/comments\.js([?#].*)?$/.test(src)) {
        var folder = folderOf(src.replace(/[?#].*$/, ""));
        if (/\/resources\/$/.test(folder)) {
          folder = folder.substring(0, folder.length - "resources/".length);
        }
        return folder;
      }
    }
    return folderOf(document.baseURI.replace(/[?#].*$/, ""));
  }

  // the comments of the current page
  function getPageComments() {
    if (typeof getComments !== "function") {
      return [];
    }
    var page = document.location.href.replace(/[?#].*$/, "");
    var root = getRoot();
    var all = getComments();
    var result = [];
    for (var i = 0; i < all.length; i++) {
      if (new URL(encodeURI(all[i].url), root).href === page) {
        result.push(all[i]);
      }
    }
    return result;
  }

  function showLine(item, target) {
    if (line) {
      line.remove();
      line = null;
    }
    if (typeof LeaderLine === "function" && target) {
      line = new LeaderLine(item, target, { color: "#d08000", size: 2 });
    }
  }

  function setup() {
    var comments = getPageComments();
    if (comments.length === 0) {
      return;
    }
    var panel = document.createElement("div");
    panel.id = "commentsPanel";
    panel.className = "commentsPanel";
    panel.style.position = "fixed";
    panel.style.right = "10px";
    panel.style.bottom = "10px";
    panel.style.maxWidth = "300px";
    panel.style.maxHeight = "40%";
    panel.style.overflow = "auto";
    panel.style.background = "#fffbe0";
    panel.style.border = "1px solid #d0c080";
    panel.style.padding = "4px 8px";
    panel.style.zIndex = "1000";

    var header = document.createElement("div");
    header.className = "commentsPanelHeader";
    header.style.fontWeight = "bold";
    header.style.cursor = "pointer";
    header.textContent = "Comments (" + comments.length + ")";
    panel.appendChild(header);

    var list = document.createElement("ul");
    list.style.margin = "4px 0";
    list.style.paddingLeft = "16px";
    panel.appendChild(list);
    header.addEventListener("click", function () {
      list.style.display = list.style.display === "none" ? "block" : "none";
      showLine(null, null);
    });

    comments.forEach(function (comment) {
      var item = document.createElement("li");
      item.className = comment.type === "todo" ? "commentsPanelTodo" : "commentsPanelComment";
      var a = document.createElement("a");
      a.href = "#" + encodeURIComponent(comment.ref);
      a.textContent = (comment.type === "todo" ? "TODO: " : "") + comment.text;
      a.addEventListener("click", function () {
        showLine(item, document.getElementById(comment.ref));
      });
      item.appendChild(a);
      list.appendChild(item);
    });
    document.body.appendChild(panel);
  }

  if (document.readyState === "loading") {
    document.addEventListener("DOMContentLoaded", setup);
  } else {
    setup();
  }
})();
