<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Prints the parameter "text" as the page reads it: through BankNetFilter's request wrapper. --%>
<html><body><p><%= request.getParameter("text") %></p></body></html>
