#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): puts the AARs' classes on the class paths, compiles the app's and
# the AARs' resources with Debian's aapt into one table with an R class for every package, and writes the
# test_config.properties that Robolectric reads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar" "$t/assets"

# 1. Unpack each AAR once (after a change of AAR dependencies: mvn clean).
if [ ! -f "$t/aar/.unpacked" ]; then
  for aar in "$t"/aars/main/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'
    done
    # The old support library is there only for the classes android-process-button calls: its resources would clash.
    case $(basename "$d") in support-compat-*) rm -rf "$d/res" ;; esac
    [ -d "$d/res" ] || continue
    # aapt v1 cannot read what newer aapt wrote: drop folders for API 30 and up, and rewrite the rest.
    find "$d/res" -maxdepth 1 -type d \( -name '*-v3[0-9]' -o -name '*-v[4-9][0-9]' \) -exec rm -rf {} +
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<attr[^>]*name="android:lStar"[^>]*/>#<attr name="android_lStar" format="float"/>#g' \
      -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
      -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="fraction">\2</item>#g' {} +
    for f in $(grep -rhoE '<item name="[^"]*" type="fraction">' "$d/res" | cut -d'"' -f2 | sort -u); do
      grep -rlF "@dimen/$f<" "$d/res" | xargs -r sed -i "s#@dimen/$f<#@fraction/$f<#g"
    done
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  done
  for aar in "$t"/aars/test/*.aar; do
    d=$t/aar/test-$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*'
  done
  touch "$t/aar/.unpacked"
fi

# 2. Ids the code fixes keep their values: the hand-kept R classes become aapt public declarations (attr and
#    styleable cannot be pinned with aapt v1).
pins=$t/pins/res/values
mkdir -p "$pins"
awk '
  /static final class|final static class/ { for (i = 1; i <= NF; i++) if ($i == "class") type = $(i + 1) }
  /public static int/ {
    if (type == "attr" || type == "styleable") next
    line = $0; sub(/.*public static int */, "", line); gsub(/[ ;]/, "", line)
    split(line, kv, "="); id = kv[2]
    if (id !~ /^0x/) id = sprintf("0x%08x", id)
    if (!seen[type "/" kv[1]]++) printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, kv[1], id
  }
' "$root/src/main/java/com/telmelio/babycareplus/R.java" "$root/src/main/java/com/amazonaws/mobilehelper/R.java" \
  > "$t/pins/public.lines"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$t/pins/public.lines"; echo '</resources>'; } \
  > "$pins/public.xml"

# 3. One resource table; R for the app, the packages whose R the code imports, and every AAR's package.
packages=com.telmelio.babycare:com.amazonaws.mobilehelper
res_args=(-S "$root/src/main/res" -S "$t/pins/res")
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] || continue
  res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && packages=$packages:$p
done
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$t/assets" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$packages"

# The compiler's excludes keep the hand-kept R copies out of javac, and they match the generated R files too: those
# are compiled here, onto the class path of the main compile.
javac -nowarn -d "$t/classes" $(find "$t/generated-sources/r" -name R.java)

# 4. Robolectric's binary resource mode reads this from the test class path.
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.telmelio.babycareplus
EOF
